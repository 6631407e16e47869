/*
 * Maps the UDP transport's connection state onto the media channel. On connect it marks the
 * channel connected, adds the channel's data listener to its config and may start keep-alive. On
 * disconnect it removes the listener, stops keep-alive and marks the channel disconnected.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.ConnectionStateListener;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.CallState;

final class UdpStateListener implements ConnectionStateListener {

    private UdpMediaChannel channel;
    
    UdpStateListener(UdpMediaChannel ch) {
        channel = ch;
    }
    
    @Override
    public final void onStateChanged(com.teltelin.comm.ConnectionState state) {
        LogManager.logger.info("UdpMediaChannel.mConnectionListener.new IUdpConnectionListener() {...}:onConnectionStateChanged ");

        if (state == com.teltelin.comm.ConnectionState.CONNECTED) {
            // The state check keeps a repeated CONNECTED event from adding the listener twice or
            // restarting keep-alive.
            if (channel.getState() != ConnectionState.CONNECTED) {
                channel.setState(ConnectionState.CONNECTED);
                channel.config.addListener(channel.dataListener);

                // Keep-alive starts only on DIRECT links whose call is neither in progress nor
                // terminated.
                if (channel.type == ConnectionType.DIRECT && channel.config.getCallState() != CallState.IN_PROGRESS && channel.config.getCallState() != CallState.TERMINATED) {
                    channel.transport.updateSendPacket();
                }
            }
        }
        else if (state == com.teltelin.comm.ConnectionState.NOT_CONNECTED) {
            channel.config.removeListener(channel.dataListener);

            channel.transport.stopKeepAlive();

            channel.setState(ConnectionState.DISCONNECTED);
        }
    }
}
