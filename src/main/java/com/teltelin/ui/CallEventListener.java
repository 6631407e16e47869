/*
 * Listens for Bluetooth state changes on a call and, unless the call screen is finishing, passes
 * the new state to a task that runs on the UI thread.
 */
package com.teltelin.ui;

import com.teltelin.media2.BluetoothState;
import com.teltelin.media2.ConnectionStateListener;

final class CallEventListener implements ConnectionStateListener
{
   final CallScreenActivity activity;


   CallEventListener( final CallScreenActivity activity )
   {
      this.activity = activity;
   }

   @Override
   public final void onStateChanged( BluetoothState state )
   {
      if (!this.activity.finishing)
      {
         this.activity.runOnUiThread(new ConnectedClickTask(this, state));
      }
   }
}
