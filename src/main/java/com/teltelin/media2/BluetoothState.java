/*
 * Two Bluetooth SCO states reported to a ConnectionStateListener.
 */
package com.teltelin.media2;

public enum BluetoothState 
{
    DISCONNECTED,
    CONNECTED
}
