/*
 * Adds a messaging manager to a UDP connection. onConnect runs the base connect and then, if no
 * manager exists yet, creates one and starts it with the application's connection manager and this
 * connection. The send thread takes its queue from getOutgoingDestination, and the receive thread
 * takes its dispatcher from getIncomingDispatcher. Both throw IllegalStateException until
 * onConnect has created the manager. disconnect stops the manager, empties its send queue, and
 * only then runs the base disconnect.
 */
package com.teltelin.comm;

import com.teltelin.Application;
import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.logging.LogManager;

import java.net.InetAddress;
import java.net.SocketException;

/**
 * A UDP connection that starts a messaging manager on connect, which
 * provides the outgoing message destination and the incoming dispatcher.
 */
public abstract class UdpMessagingConnection extends UdpConnection
{
    /**
     * Null until the first onConnect.
     */
    private UdpMessagingManager messagingManager = null;

    /**
     * C'tor
     */
    public UdpMessagingConnection(String server, InetAddress myAddress, int remotePort,
            int localPort) throws SocketException
    {
        super(server, myAddress, remotePort, localPort);
    }

    // --------------------------------------------------------------
    // --------------------------------------------------------------

    /**
     * Get For sendThread
     */
    public final MessageListener getOutgoingDestination()
    {
        if (messagingManager == null)
        {
            throw new IllegalStateException(
                    "UdpMessagingConnection::getOutgoingDestination UDP connection has not been connected. State="
                            + this.getState());
        }
        // The manager's message queue, where outgoing messages are posted.
        return messagingManager.getMessageQueue();
    }

    /**
     * Get For receiveThread
     */
    public final MessageDispatcher getIncomingDispatcher()
    {
        if (messagingManager == null)
        {
            throw new IllegalStateException(
                    "UdpMessagingConnection::getIncomingDispatcher UDP connection has not been connected. State="
                            + this.getState());
        }
        return messagingManager.getUdpTransport();
    }

    // --------------------------------------------------------------
    // internal
    // --------------------------------------------------------------

    @Override
    protected void onConnect()
    {
        // The base connect runs before the manager is created and started.
        super.onConnect();

        // starting manager
        if (messagingManager == null)
        {
            LogManager.logger.verbose("UdpMessagingConnection:internalConnect UdpMessagingManaget is NULL. Starting one.");
            messagingManager = new UdpMessagingManager();
            messagingManager.start(Application.getInstance().getConnectionManager(), 
                    this);
        }
    }

    /**
     * Disconnect from the UDP port Stop all threads associated with the
     * connection
     */
    public final void disconnect()
    {
        LogManager.logger.debug("UdpMessagingConnection:disconnect");
        // stopping manager
        if (messagingManager != null)
        {
            // stop() is called only on a started manager, but the queue is cleared either way.
            if (messagingManager.isStarted()) {
                messagingManager.stop();
            }

            // Wiping the send queue
            messagingManager.clearQueue();
        }

        // actual stopping
        super.disconnect();
    }
}
