/*
 * Click handler for the switch-camera button: it disables the button, creates the screen's delayed
 * callback once, and registers it with the video call.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.logging.LogManager;

final class SwitchCameraClickListener implements View.OnClickListener
{

   private  CallScreenActivity activity ;

   SwitchCameraClickListener( CallScreenActivity activity )
   {
      this.activity = activity;
   }

   @Override
   public final void onClick( final View arg0 )
   {
      // Disabling first blocks further clicks on this button.
      arg0.setEnabled(false);
      LogManager.logger.info("CallScreenActivity: switchCameraButton onClick disabling button");
      // The helper is created lazily and reused on later clicks.
      if (this.activity.timerHelper == null)
      {
         this.activity.timerHelper = new CallScreenDelayedCallback(this.activity);
      }
      activity.videoCall.addCallback( this.activity.timerHelper);
   }
}
