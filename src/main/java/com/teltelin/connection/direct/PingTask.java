/*
 * Timer task that resends the public direct connection's addressed ping message, up to eight
 * times, then cancels itself.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.message.PingPublicMessage;
import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.util.TimerTask;

final class PingTask extends TimerTask {

    private PublicIpListener connection;

    private int pingCount = 0;
    
    PingTask(PublicIpListener conn) {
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
                // The same message object goes out on every run, so whatever address it currently
                // holds is reused.
                connection.connection.getOutgoingDestination().onMessage(connection.connection.addressedMessage);
            }
            catch (IOException e) {
                LogManager.logger.error("DirectMediaChannel:TimerTask Error sending ping");
                e.printStackTrace();
            }
        }
    }
}
