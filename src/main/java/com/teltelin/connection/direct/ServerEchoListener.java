/*
 * On an echo from the server over UDP, cancels the server connection's ping task if there is one,
 * sets the connection to CONNECTED, and then sends a UDP call message through the application's
 * session sender. State listeners are notified before that send, and an IOException from the send
 * reaches the caller.
 */
package com.teltelin.connection.direct;

import com.teltelin.Application;
import com.teltelin.comm.ConnectionState;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.UdpCallMessage;
import com.teltelin.logging.LogManager;
import java.io.IOException;

final class ServerEchoListener implements MessageListener {
	private UdpServerConnection connection;

	ServerEchoListener(UdpServerConnection connection) {
		this.connection = connection;
	}

	@Override
	public void onMessage(Message anObject) throws IOException {
		if (connection.pingTask != null)
			connection.pingTask.cancel();
		LogManager.logger.debug(
				"UdpServerConnection:ServerEchoMessageDestination "
						+ "SERVER UDP connected.");
		connection.setState(ConnectionState.CONNECTED);
		Application.getInstance().getConnectionManager().getSessionSender()
				.onMessage(new UdpCallMessage());
	}
}
