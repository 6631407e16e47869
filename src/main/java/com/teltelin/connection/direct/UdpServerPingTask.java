/*
 * Timer task that sends a PingServerMessage on each run and cancels itself after eight sends. With
 * UdpServerConnection's 500 ms period, the last ping goes out at 4000 ms.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.message.PingServerMessage;
import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.util.TimerTask;

final class UdpServerPingTask extends TimerTask {

    private int pingCount = 0;

    private UdpServerConnection connection;
    
    UdpServerPingTask(UdpServerConnection conn) {
        connection = conn;
    }

    @Override
    public final void run() {
        if (pingCount >= 8) {
            cancel();
        }
        else {
            // The count rises before the send, so a failed send still counts toward the eight.
            pingCount++;
            try {
                // keeps the IOException handler below compilable
                if (false) {
                    throw new IOException();
                }
                connection.getOutgoingDestination().onMessage(new PingServerMessage());
            }
            catch (IOException e) {
                LogManager.logger.error("UdpServerConnection.internalConnect:TimerTask Error sending ping");
                e.printStackTrace();
            }
        }
    }
}
