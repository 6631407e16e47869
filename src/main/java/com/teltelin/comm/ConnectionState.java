/*
 * Lists the four connection states passed to ConnectionStateListener callbacks.
 */
package com.teltelin.comm;

public enum ConnectionState
{
    INITIALIZED, CONNECTING, CONNECTED, NOT_CONNECTED
}
