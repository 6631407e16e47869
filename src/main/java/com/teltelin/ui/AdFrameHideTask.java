/*
 * Runnable that fades the activity's ad frame from fully opaque to transparent over 400 ms with an
 * accelerating curve, and logs the removal.
 */
package com.teltelin.ui;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.teltelin.logging.LogManager;

final class AdFrameHideTask implements Runnable
{

   final ChatSizeChangedListener adFrame;

   AdFrameHideTask( ChatSizeChangedListener adFrame )
   {
      this.adFrame = adFrame;
   }

   @Override
   public final void run()
   {
      AlphaAnimation animation = new AlphaAnimation(1f, 0f);
      animation.setDuration(400);
      animation.setInterpolator(new AccelerateInterpolator());
      // The end listener is handed this task, which gives it the same owner and ad frame once the
      // fade finishes.
      animation.setAnimationListener(new AnimationEndListener(this));

      adFrame.activity.adFrame.startAnimation(animation);
      LogManager.logger.info("Removing ad frame");
   }
}
