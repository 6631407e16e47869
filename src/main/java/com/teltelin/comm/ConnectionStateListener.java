/*
 * Callback that receives the new ConnectionState each time a connection's state changes.
 */
package com.teltelin.comm;

public interface ConnectionStateListener
{
    void onStateChanged(ConnectionState newState);
}
