/*
 * Click handler for the call screen's Bluetooth button. When a Bluetooth device is connected, it
 * toggles Bluetooth audio on the screen's call, keeps speaker and Bluetooth from being on
 * together, and refreshes the button.
 */
package com.teltelin.ui;

import android.view.View;
import android.widget.Toast;

import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

final class BluetoothClickListener implements View.OnClickListener
{

   private  CallScreenActivity activity ;

   BluetoothClickListener( CallScreenActivity activity )
   {
      this.activity = activity;
   }

   @Override
   public final void onClick( final View arg0 )
   {
      LogManager.logger.info("bluetoothClicked");
      // With no call there is nothing to toggle, so the click only logs an error.
      if (null == this.activity.bluetoothCall)
      {
         LogManager.logger.error("CallScreenActivity:BluetoothButton mActiveAudioCall is null.");
      }
      else
      {
         // When no Bluetooth device is connected, the user sees a short toast and no state
         // changes.
         if (!activity.bluetoothCall.isBluetoothConnected())
         {
            //bluetooth is not supported by handset
            LogManager.logger.info("bluetooth not supported");
            Toast.makeText(activity, R.string.bluetooth_not_supported, Toast.LENGTH_SHORT).show();
         }
         else
         {
            boolean newState = !activity.bluetoothCall.isBluetoothOn();
            this.activity.bluetoothCall.setBluetoothOn( newState);
            // This only happens when Bluetooth is being turned on while speaker is requested; the
            // speaker button's press is simulated so that its own handler turns speaker off.
            if (null != this.activity.speakerButton && newState && activity.bluetoothCall.isSpeakerRequested())
            {
               //speaker is on so turn it off as you enable bluetooth
               activity.speakerButton.performClick();
            }
            // The button is refreshed after both state changes, so it shows the final state.
            activity.updateBluetoothButton();
            LogManager.logger.info("After bluetooth click handler");
         }
      }
   }
}
