/*
 * Reacts to a Bluetooth ACL-connected broadcast by stopping Bluetooth SCO through its
 * BluetoothManager, then running a DelayedAction on a new thread.
 */
package com.teltelin.media2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AclConnectedReceiver extends BroadcastReceiver
{
    AclConnectedReceiver( BluetoothManager bluetoothManager )
    {
        this.bluetoothManager = bluetoothManager;
    }

    final BluetoothManager bluetoothManager;
    
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive( Context context, Intent intent )
    {
        /*
         * unregister the receivers and stop bluetooth in main thread 
         */
        bluetoothManager.stopBluetooth();
        
        // The follow-up work runs on its own thread, so onReceive returns without waiting for it;
        // the DelayedAction is handed this receiver.
        Thread aclConnectThread = new Thread( new DelayedAction( this ) );
        aclConnectThread.start(); 
    }
}
