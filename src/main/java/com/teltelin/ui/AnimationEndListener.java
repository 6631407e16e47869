/*
 * The ad frame is reached through the task's adFrame and its activity. Only the end callback acts;
 * start and repeat are empty.
 */
package com.teltelin.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the chat's ad frame once its fade-out has ended.
 */
final class AnimationEndListener implements Animation.AnimationListener
{
   private AdFrameHideTask task;

   AnimationEndListener( AdFrameHideTask task )
   {
      this.task = task;
   }

   @Override
   public final void onAnimationEnd( Animation animation )
   {
      // GONE also frees the frame's layout space, unlike INVISIBLE.
      task.adFrame.activity.adFrame.setVisibility(View.GONE);
   }

   @Override
   public final void onAnimationRepeat( Animation animation )
   {
   }

   @Override
   public final void onAnimationStart( Animation animation )
   {
   }
}
