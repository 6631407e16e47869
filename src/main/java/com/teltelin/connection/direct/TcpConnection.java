/*
 * Carries a call over the logged-in server session rather than over its own socket. Its state
 * follows the connection manager's login state. Pings, outgoing messages and incoming dispatch all
 * go through the manager's session sender and event bus.
 */
package com.teltelin.connection.direct;

import com.teltelin.Application;
import com.teltelin.comm.LoginState;
import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.TcpCallMessage;
import com.teltelin.media2.Call;
import java.io.IOException;

public final class TcpConnection extends AbstractConnection
{

    public TcpConnection(Call session)
    {
        super(session);
    }

    /**
     * Synchronized with disconnect so state changes on one instance do not interleave. Any login
     * state other than CONNECTED maps to DISCONNECTED.
     */
    public final synchronized void refreshState()
    {
        if(Application.getInstance().getConnectionManager().getState() == LoginState.CONNECTED)
        {
            setState(ConnectionState.CONNECTED);
        }
        else
        {
            setState(ConnectionState.DISCONNECTED);
        }
    }

    public final synchronized void disconnect()
    {
        setState(ConnectionState.DISCONNECTED);
    }

    @Override
    public final int getPriority()
    {
        return 1;
    }

    @Override
    public final ConnectionType getConnectionType()
    {
        return ConnectionType.SERVER_TCP;
    }

    @Override
    public final void sendPing() throws IOException
    {
        // The ping is a TcpCallMessage sent over the server session.
        Application.getInstance().getConnectionManager().getSessionSender().onMessage(new TcpCallMessage());
    }

    @Override
    public final String getTag()
    {
        return "T";
    }

    @Override
    public final MessageListener getSink()
    {
        return Application.getInstance().getConnectionManager().getSessionSender();
    }

    @Override
    public final MessageDispatcher getDispatcher()
    {
        return Application.getInstance().getConnectionManager().getEventBus();
    }

}
