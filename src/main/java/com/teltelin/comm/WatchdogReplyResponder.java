/*
 * Answers every message it receives by queueing a new ServerWatchdogReplyMessage on the connection
 * manager's outgoing queue. The incoming message's content is ignored.
 */
package com.teltelin.comm;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.ServerWatchdogReplyMessage;

import java.io.IOException;

final class WatchdogReplyResponder implements MessageListener
{
	private TeltelinConnectionManager connectionManager;

    WatchdogReplyResponder(TeltelinConnectionManager connectionManager)
    {
        super();
        this.connectionManager = connectionManager;
    }

    @Override
    public final void onMessage(Message message) throws IOException
    {
        Message msg = new ServerWatchdogReplyMessage();
        this.connectionManager.message.getOutgoingQueue().onMessage(msg);
    }
}
