/*
 * Direct UDP link to the peer's public address on local port 11435. On connect both call
 * directions register the public ping and public IP handlers and start a ping task every 500 ms.
 * Only the outgoing side also listens for the peer's DIRECT_DECISION. The incoming side announces
 * PUBLIC through the server session from onConnected. onDisconnect removes the handlers again, and
 * the base class cancels the timer and with it the ping task.
 */
package com.teltelin.connection.direct;

import com.teltelin.Application;
import com.teltelin.comm.message.AddressedMessage;
import com.teltelin.comm.message.DirectDecisionMessage;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.comm.message.PingPublicMessage;
import com.teltelin.media2.Call;
import com.teltelin.media2.CallDirection;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.TimerTask;
import java.io.IOException;

public final class PublicDirectConnection extends UdpConnectionBase {

    private MessageListener publicIpHandler = new PublicIpListener(this);
    private MessageListener pingPublicHandler = new ConnectionInfoListener(this);
    MessageListener echoPublicHandler = new PublicEchoListener(this);
    private MessageListener decisionHandler = new DirectDecisionListener(this);
    TimerTask pingTask;
    TimerTask echoTask;
    // The echo ping, kept addressed to the peer's public address once the server reports it.
    AddressedMessage addressedMessage = new PingPublicMessage();

    public PublicDirectConnection(Call call, InetAddress remoteAddress, int remotePort) throws SocketException, UnknownHostException {
        super("DirectPublic", remoteAddress, remotePort, 11435, call);
    }

    @Override
    protected final void onConnect() {
        // Must run first, because it creates the timer used below.
        super.onConnect();

        getIncomingDispatcher().addDestination(MessageType.PING_PUBLIC_MESSAGE, pingPublicHandler);
        getIncomingDispatcher().addDestination(MessageType.PUBLIC_IP_MESSAGE, publicIpHandler);

        // Both directions ping here, unlike the local connection, where only the incoming side
        // does.
        pingTask = new PublicPingTask(this);

        timer.schedule(pingTask, 500L, 500L);

        // Only the outgoing side waits for the decision, which the incoming side's onConnected
        // sends as PUBLIC.
        if (session.getDirection() == CallDirection.OUTGOING) {
            getIncomingDispatcher().addDestination(MessageType.DIRECT_DECISION, decisionHandler);
        }
    }

    @Override
    protected final void onDisconnect() {
        super.onDisconnect();

        getIncomingDispatcher().removeDestination(MessageType.PUBLIC_IP_MESSAGE, publicIpHandler);
        getIncomingDispatcher().removeDestination(MessageType.PING_PUBLIC_MESSAGE, pingPublicHandler);

        if (session.getDirection() == CallDirection.OUTGOING) {
            getIncomingDispatcher().removeDestination(MessageType.DIRECT_DECISION, decisionHandler);
        }
        else {
            // Incoming calls remove the package-visible echo handler instead of the decision
            // handler.
            getIncomingDispatcher().removeDestination(MessageType.ECHO_PUBLIC_MESSAGE, echoPublicHandler);
        }
    }

    @Override
    public final void onConnected() throws IOException {
        if (session.getDirection() == CallDirection.INCOMING) {
            // The decision goes through the server session sender, not over this UDP link.
            Application.getInstance().getConnectionManager().getSessionSender().onMessage(new DirectDecisionMessage(DirectLinkType.PUBLIC));
        }
    }

}
