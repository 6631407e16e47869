/*
 * Receives Bluetooth SCO state changes from BluetoothManager and ScoStateReceiver.
 */
package com.teltelin.media2;

public interface ConnectionStateListener
{
    void onStateChanged( BluetoothState newState );
}
