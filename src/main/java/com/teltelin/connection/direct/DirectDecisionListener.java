/*
 * Reacts to a direct-decision message on a public direct connection. Only a PUBLIC decision has an
 * effect: the echo and ping tasks are cancelled where present, and the connection is set to
 * CONNECTED, which notifies its state listeners. Any other decision is ignored.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.ConnectionState;
import com.teltelin.comm.message.DirectDecisionMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.logging.LogManager;

final class DirectDecisionListener implements MessageListener {
	private PublicDirectConnection connection;

	DirectDecisionListener(PublicDirectConnection connection) {
		this.connection = connection;

	}

	@Override
	public void onMessage(Message anObject) {
		DirectDecisionMessage ddm = (DirectDecisionMessage) anObject;
		if (ddm.getDecision() == DirectLinkType.PUBLIC) {
			if (connection.echoTask != null)
				connection.echoTask.cancel();
			if (connection.pingTask != null)
				connection.pingTask.cancel();
			LogManager.logger.info(
					"UdpDirectPublicConnection:DirectDecisionDestination "
							+ "Direct public connected.");
			connection.setState(ConnectionState.CONNECTED);
		}
	}
}
