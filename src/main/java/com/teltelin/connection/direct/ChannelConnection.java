/*
 * Common view of a call's transport: a priority, its type, a ping, a short tag, and the outgoing
 * sink and incoming dispatcher used to exchange messages.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;
import java.io.IOException;

public interface ChannelConnection {

    int getPriority();

    ConnectionType getConnectionType();

    void sendPing() throws IOException;

    String getTag();

    MessageListener getSink();

    MessageDispatcher getDispatcher();

}
