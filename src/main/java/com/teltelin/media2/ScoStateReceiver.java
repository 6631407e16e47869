/*
 * Turns SCO audio state broadcasts into CONNECTED or DISCONNECTED calls on the BluetoothManager's
 * state listener.
 */
package com.teltelin.media2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltelin.logging.LogManager;

final class ScoStateReceiver extends BroadcastReceiver
{
    ScoStateReceiver( BluetoothManager bluetoothManager )
    {
        this.bluetoothManager = bluetoothManager;
    }
    
    private BluetoothManager bluetoothManager;
    
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive( Context context, Intent intent )
    {
        if ( intent.getAction().equalsIgnoreCase( bluetoothManager.scoStateAction ) )
        {
            // A broadcast without the state extra counts as disconnected, and any state other than
            // the connected value, including the error state, is reported as DISCONNECTED.
            int state = intent.getIntExtra( bluetoothManager.scoStateExtra, bluetoothManager.scoDisconnected );
            LogManager.logger.error( "mBluetoothChangeReceiver.onReceive: state: " + state);
            
            if( state == bluetoothManager.scoConnected )
            {
                // The listener is called without a null check, so setStateListener must have been
                // called before startBluetooth registers this receiver.
                bluetoothManager.stateListener.onStateChanged( BluetoothState.CONNECTED );    
            }
            else
            {
                bluetoothManager.stateListener.onStateChanged( BluetoothState.DISCONNECTED );
            }
            
        } 
    }   
}
