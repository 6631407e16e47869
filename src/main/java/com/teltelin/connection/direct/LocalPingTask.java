/*
 * Sends the call name as a local ping on each timer run and gives up after eight pings.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.message.PingLocalMessage;
import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.util.TimerTask;

final class LocalPingTask extends TimerTask {

    private LocalDirectConnection connection;

    private int attempts = 0;

    LocalPingTask(LocalDirectConnection conn) {
        connection = conn;
    }
    
    @Override
    public final void run() {
        // At LocalDirectConnection's 500 ms period, pings go out from 500 to 4000 ms; the ninth
        // run, at 4500 ms, cancels the task.
        if (attempts >= 8) {
            cancel();
        }
        else {
            // The count rises before the send, so a failed send still uses up an attempt.
            attempts++;
            // send ping
            try {
                // keeps the IOException handler below compilable
                if (false) {
                    throw new IOException();
                }
                connection.getOutgoingDestination().onMessage(new PingLocalMessage(connection.session.getCallInfo().getName()));
            }
            catch (IOException e) {
                LogManager.logger.error("DirectMediaChannel:TimerTask Error sending ping");
                e.printStackTrace();
            }
        }
    }
}
