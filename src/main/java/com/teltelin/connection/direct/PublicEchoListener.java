/*
 * Sets a public direct connection to CONNECTED when an echo message arrives, cancelling the echo
 * task first so it stops repeating. The content of the message is not read.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.ConnectionState;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.logging.LogManager;

final class PublicEchoListener implements MessageListener {
	private PublicDirectConnection connection;

	PublicEchoListener(PublicDirectConnection connection) {
		this.connection = connection;
	}

	@Override
	public void onMessage(Message anObject) {
		if (connection.echoTask != null)
			connection.echoTask.cancel();
		LogManager.logger.info(
				"UdpDirectPublicConnection:PublicEchoDestination "
						+ "Direct public connected.");
		connection.setState(ConnectionState.CONNECTED);
	}
}
