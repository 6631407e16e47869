/*
 * Click handler for the call screen's speaker button. It toggles the requested speaker state,
 * switching Bluetooth off first when turning speaker on while Bluetooth is on, then refreshes the
 * speaker button.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.logging.LogManager;

final class SpeakerClickListener implements View.OnClickListener
{

   private  CallScreenActivity activity ;

   SpeakerClickListener( CallScreenActivity activity )
   {
      this.activity = activity;
   }

   @Override
   public final void onClick( final View arg0 )
   {
      LogManager.logger.info("CallScreenActivity: Speaker button pressed");
      boolean newState = !activity.bluetoothCall.isSpeakerRequested();
      if ( null != this.activity.bluetoothButton && activity.bluetoothCall.isBluetoothOn() && newState )
      {
         //bluetooth is on so turn it off as you enable speaker
         this.activity.bluetoothButton.performClick();
      }
      // The Bluetooth switch-off happens before this call, so this handler does not request both
      // routes at once.
      activity.bluetoothCall.setSpeakerphoneOn( newState );
      this.activity.updateSpeakerButton();
   }
}
