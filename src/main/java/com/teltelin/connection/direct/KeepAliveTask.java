/*
 * Timer task that sends a keep-alive ping on a UDP connection, but only while the far end is
 * ringing; otherwise a run does nothing.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.message.PingKeepAliveMessage;
import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.util.TimerTask;

/**
 * updateSendPacket schedules this task every 5000 ms after a first 5000 ms delay, until
 * stopKeepAlive runs or the timer is cancelled.
 */
final class KeepAliveTask extends TimerTask {

    private UdpConnectionBase connection;
    
    KeepAliveTask(UdpConnectionBase conn) {
        connection = conn;
    }

    @Override
    public final void run() {
        if(connection.session.isFarEndRinging()) {
            try {
                // keeps the IOException handler below compilable
                if (false) {
                    throw new IOException();
                }
                connection.getOutgoingDestination().onMessage(new PingKeepAliveMessage());
            }
            catch (IOException e) {
                LogManager.logger.error(connection.name+":KeepAliveTask Error sending ping");
                e.printStackTrace();
            }
        }
    }

}
