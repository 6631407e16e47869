/*
 * Callback told which channel connection has become ready for use.
 */
package com.teltelin.connection.direct;

public interface ConnectionReadyListener {
    void onConnectionReady(ChannelConnection connection);
}
