/*
 * Runnable that replaces the ad frame's content with the view built by the given Ad, shows that
 * ad, and records it as the activity's chat model.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.ads.Ad;

final class AdViewUpdater implements Runnable
{

   private ChatNotificationListener owner;
   private Ad contentFactory;

   AdViewUpdater( ChatNotificationListener owner, Ad contentFactory )
   {
      this.owner = owner;
      this.contentFactory = contentFactory;
   }

   @Override
   public final void run()
   {
      // Clearing first leaves the new ad's view as the frame's only child.
      owner.activity.adFrame.removeAllViews();
      View adView = contentFactory.getView(owner.activity);
      owner.activity.adFrame.addView(adView);
      owner.activity.adFrame.requestLayout();
      contentFactory.show();
      owner.activity.chatModel = contentFactory;
   }
}
