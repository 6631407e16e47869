/*
 * Direct UDP link between peers on the same local network, built from the call's remote address
 * and port with local port 11434. The incoming side pings the peer every 500 ms and counts as
 * connected once its call name is echoed back. The outgoing side answers those pings and waits for
 * a DIRECT_DECISION that chooses LOCAL. Once connected, the incoming side sends its choice through
 * the server session.
 */
package com.teltelin.connection.direct;

import com.teltelin.Application;
import com.teltelin.comm.message.DirectDecisionMessage;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.media2.Call;
import com.teltelin.media2.CallDirection;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.TimerTask;
import java.io.IOException;

public final class LocalDirectConnection extends UdpConnectionBase {

    private MessageListener pingLocalHandler = new PingLocalHandler(this);
    private MessageListener echoLocalHandler = new EchoLocalHandler(this);
    private MessageListener decisionHandler = new DirectLocalDecisionHandler(this);
    /**
     * Set only on the incoming side; the echo and decision handlers cancel it once connected.
     */
    TimerTask pingTask;

    public LocalDirectConnection(Call call) throws SocketException, UnknownHostException {
        super("DirectLocal", call.getRemoteAddress(), call.getRemotePort(), 11434, call);
    }

    @Override
    protected final void onConnect() {
        // super.onConnect must run first because it creates the timer the ping task is scheduled
        // on.
        super.onConnect();

        if (session.getDirection() == CallDirection.INCOMING) {
            getIncomingDispatcher().addDestination(MessageType.ECHO_LOCAL_MESSAGE, echoLocalHandler);
            pingTask = new LocalPingTask(this);

            timer.schedule(pingTask, 500L, 500L);
        }
        else {
            getIncomingDispatcher().addDestination(MessageType.PING_LOCAL_MESSAGE, pingLocalHandler);
            getIncomingDispatcher().addDestination(MessageType.DIRECT_DECISION, decisionHandler);
        }
    }

    @Override
    protected final void onDisconnect() {
        super.onDisconnect();

        // Removes exactly the handlers onConnect added for this call direction.
        if (session.getDirection() == CallDirection.INCOMING) {
            getIncomingDispatcher().removeDestination(MessageType.ECHO_LOCAL_MESSAGE, echoLocalHandler);
        }
        else {
            getIncomingDispatcher().removeDestination(MessageType.PING_LOCAL_MESSAGE, pingLocalHandler);
            getIncomingDispatcher().removeDestination(MessageType.DIRECT_DECISION, decisionHandler);
        }
    }

    @Override
    public final void onConnected() throws IOException {
        if (session.getDirection() == CallDirection.INCOMING) {
            Application.getInstance().getConnectionManager().getSessionSender().onMessage(new DirectDecisionMessage(DirectLinkType.LOCAL));
        }
    }
}
