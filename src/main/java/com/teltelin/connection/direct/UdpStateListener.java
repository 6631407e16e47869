package com.teltelin.connection.direct;

import com.teltelin.comm.ConnectionStateListener;
import com.teltelin.comm.UdpConnectionState;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.CallState;

final class UdpStateListener implements ConnectionStateListener {

    private UdpMediaChannel channel;
    
    UdpStateListener(UdpMediaChannel ch) {
        channel = ch;
    }
    
    @Override
    public final void onStateChanged(UdpConnectionState state) {
        LogManager.logger.info("UdpMediaChannel.mConnectionListener.new IUdpConnectionListener() {...}:onConnectionStateChanged ");

        if (state == UdpConnectionState.CONNECTED) {
            if (channel.getState() != ConnectionState.CONNECTED) {
                channel.setState(ConnectionState.CONNECTED);
                channel.call.addListener(channel.dataListener);

                if (channel.type == ConnectionType.DIRECT && channel.call.getCallState() != CallState.IN_PROGRESS && channel.call.getCallState() != CallState.TERMINATED) {
                    channel.transport.updateSendPacket();
                }
            }
        }
        else if (state == UdpConnectionState.NOT_CONNECTED) {
            channel.call.removeListener(channel.dataListener);

            channel.transport.stopKeepAlive();

            channel.setState(ConnectionState.DISCONNECTED);
        }
    }
}
