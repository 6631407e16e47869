/*
 * Handles the direct-decision message on the outgoing side of a local direct connection. It stops
 * any local ping task and, if the peer chose the LOCAL link, marks the connection connected.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.ConnectionState;
import com.teltelin.comm.message.DirectDecisionMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.logging.LogManager;

final class DirectLocalDecisionHandler implements MessageListener {

    private LocalDirectConnection connection;
    
    DirectLocalDecisionHandler(LocalDirectConnection conn) {
        connection = conn;
    }
    
    @Override
    public final void onMessage(Message message) {
        DirectDecisionMessage msg = (DirectDecisionMessage) message;

        // Only the incoming side creates a ping task, so pingTask can be null here.
        if (connection.pingTask != null) {
            connection.pingTask.cancel();
        }

        if (msg.getDecision() == DirectLinkType.LOCAL) {
            LogManager.logger.debug("UdpDirectLocalConnection:DirectDecisionDestination Direct local connected.");

            connection.setState(ConnectionState.CONNECTED);
        }
    }
}
