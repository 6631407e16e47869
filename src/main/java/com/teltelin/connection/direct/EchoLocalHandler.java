/*
 * Handles echoes on the incoming side of a local direct connection, which pings the peer with its
 * call name and waits for that name to come back.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.ConnectionState;
import com.teltelin.comm.message.EchoLocalMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.logging.LogManager;

final class EchoLocalHandler implements MessageListener {

    private LocalDirectConnection connection;
    
    EchoLocalHandler(LocalDirectConnection conn) {
        connection = conn;
    }
    
    @Override
    public final void onMessage(Message message) {
        EchoLocalMessage msg = (EchoLocalMessage) message;
        // Matching ignores case; a mismatched echo is ignored, and the ping task keeps running
        // until its own attempt limit stops it.
        if (msg.getText().equalsIgnoreCase(connection.session.getCallInfo().getName())) {
                if (connection.pingTask != null) {
                    connection.pingTask.cancel();
                }

                LogManager.logger.debug("UdpDirectLocalConnection:EchoLocalDestination Direct local connected.");

                connection.setState(ConnectionState.CONNECTED);
        }
    }
}
