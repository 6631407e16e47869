/*
 * UDP connection to the server on local port 11424. On connect it listens for server echo messages
 * and starts a task that pings the server every 500 ms, up to eight times. onConnected does
 * nothing.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.StreamProvider;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.Call;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.TimerTask;

public final class UdpServerConnection extends UdpConnectionBase implements StreamProvider {

    TimerTask pingTask;

    public UdpServerConnection(InetAddress address, int port, Call call) throws SocketException, UnknownHostException {
        super("UDPServer", address, port, 11424, call);
    }

    private MessageListener echoServerHandler = new ServerEchoListener(this);

    @Override
    protected final void onConnect() {
        // Creates the timer the ping task needs, so it must come first.
        super.onConnect();

        LogManager.logger.info("UdpServerConnection:internalConnect ");

        getIncomingDispatcher().addDestination(MessageType.ECHO_SERVER_UDP_MESSAGE, echoServerHandler);

        pingTask = new UdpServerPingTask(this);

        timer.schedule(pingTask, 500L, 500L);
    }

    @Override
    protected final void onDisconnect() {
        // The base call cancels the timer, which also stops the ping task.
        super.onDisconnect();

        getIncomingDispatcher().removeDestination(MessageType.ECHO_SERVER_UDP_MESSAGE, echoServerHandler);
    }

    @Override
    public final void onConnected() {
        // Do nothing.
    }
}
