/*
 * Answers local pings on the outgoing side of a local direct connection by echoing them back.
 */
package com.teltelin.connection.direct;

import com.teltelin.Application;
import com.teltelin.comm.message.EchoLocalMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.PingLocalMessage;
import java.io.IOException;

final class PingLocalHandler implements MessageListener {

    private LocalDirectConnection connection;
    
    PingLocalHandler(LocalDirectConnection conn) {
        connection = conn;
    }
    
    @Override
    public final void onMessage(Message message) throws IOException {
        PingLocalMessage msg = (PingLocalMessage) message;

        // A ping that names this user, ignoring case, points the connection at the ping's source
        // address and port before the same text is echoed. Any other ping gets an empty echo.
        if (msg.getText().equalsIgnoreCase(Application.getInstance().getSessionHolder().getSelfContact().getIdentity().getName())) {
            connection.remoteAddress = msg.getAddress();
            connection.remotePort = msg.getPort();
            connection.getOutgoingDestination().onMessage(new EchoLocalMessage(msg.getText()));
        }
        else {
            connection.getOutgoingDestination().onMessage(new EchoLocalMessage(""));
        }
    }
}
