/*
 * Handles a ping message on a public direct connection by stopping its ping task, storing the
 * sender's address and port on the connection, and answering. An incoming-direction session
 * answers with its own ping and an outgoing one with an echo; both go through the connection's
 * outgoing destination.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.message.EchoPublicMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.PingPublicMessage;
import com.teltelin.media2.CallDirection;
import java.io.IOException;

final class ConnectionInfoListener implements MessageListener {
	private PublicDirectConnection connection;

	ConnectionInfoListener(PublicDirectConnection connection) {
		this.connection = connection;

	}

	@Override
	public void onMessage(Message anObject) throws IOException {
		if (connection.pingTask != null)
			connection.pingTask.cancel();
		// Only PingPublicMessage instances may be routed to this listener.
		PingPublicMessage ping = (PingPublicMessage) anObject;
		connection.remoteAddress = ping.getAddress();
		connection.remotePort = ping.getPort();
		if (connection.session.getDirection() == CallDirection.INCOMING)
			connection.getOutgoingDestination().onMessage(new PingPublicMessage());
		else
			connection.getOutgoingDestination().onMessage(new EchoPublicMessage());
	}
}
