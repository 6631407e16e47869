package com.teltelin.connection.direct;

import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;

public interface ChannelConnection {

    int getPriority();

    ConnectionType getConnectionType();

    void sendPing();

    String getTag();

    MessageListener getSink();

    MessageDispatcher getDispatcher();

}
