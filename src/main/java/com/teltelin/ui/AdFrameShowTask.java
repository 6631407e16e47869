/*
 * Runnable that makes the activity's ad frame visible and fades it in from transparent to opaque
 * over 400 ms, then refreshes the chat model if one is set.
 */
package com.teltelin.ui;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.teltelin.logging.LogManager;

final class AdFrameShowTask implements Runnable
{

   private ChatSizeChangedListener adFrame;

   AdFrameShowTask( ChatSizeChangedListener adFrame )
   {
      this.adFrame = adFrame;
   }

   @Override
   public final void run()
   {
      // Visibility is set before the animation starts, because a view that is gone or invisible is
      // not drawn and the fade would not be seen.
      adFrame.activity.adFrame.setVisibility(View.VISIBLE);
      AlphaAnimation animation = new AlphaAnimation(0f, 1f);
      animation.setDuration(400);
      animation.setInterpolator(new AccelerateInterpolator());
      adFrame.activity.adFrame.startAnimation(animation);
      if (adFrame.activity.chatModel != null)
      {
         adFrame.activity.chatModel.refresh();
      }
      LogManager.logger.info("Displaying ad frame");
   }
}
