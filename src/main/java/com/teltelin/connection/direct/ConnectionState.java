/*
 * Two-state status used by this package's media channel and TCP connection.
 */
package com.teltelin.connection.direct;

public enum ConnectionState {
    DISCONNECTED, CONNECTED
}
