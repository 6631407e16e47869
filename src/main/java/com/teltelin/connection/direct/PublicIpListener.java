/*
 * Handles the message carrying the peer's public address on a public direct connection. It cancels
 * the ping task, then copies the address and port onto the connection and onto its reusable
 * addressed message. For an incoming-direction session it registers the echo handler with the
 * incoming dispatcher before starting a repeating task.
 */
package com.teltelin.connection.direct;

import com.teltelin.logging.LogManager;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.comm.message.PublicIpMessage;
import com.teltelin.media2.CallDirection;

/**
 * Stores the remote public address and schedules the echo task.
 */
final class PublicIpListener implements MessageListener {
	final PublicDirectConnection connection;

	PublicIpListener(PublicDirectConnection connection) {
		this.connection = connection;

	}

	@Override
	public void onMessage(Message anObject) {
		LogManager.logger.verbose(
				"UdpDirectPublicConnection.mPublicIPDestination");
		PublicIpMessage publicIpMessage = (PublicIpMessage) anObject;
		// Requires pingTask to be set before this message arrives; no null check is made here.
		connection.pingTask.cancel();
		connection.remoteAddress = publicIpMessage.getAddress();
		connection.remotePort = publicIpMessage.getPort();
		connection.addressedMessage.setAddress(connection.remoteAddress);
		connection.addressedMessage.setPort(connection.remotePort);
		// Only the incoming side registers the handler that receives echo messages.
		if (connection.session.getDirection() == CallDirection.INCOMING)
			connection.getIncomingDispatcher().addDestination(
					MessageType.ECHO_PUBLIC_MESSAGE,
					connection.echoPublicHandler);
		// The task is a PingTask built from this listener. Under the Timer contract it first runs
		// after 500 ms and then every 500 ms until it is cancelled.
		connection.echoTask = new PingTask(this);
		connection.timer.schedule(connection.echoTask, 500, 500);
	}
}
