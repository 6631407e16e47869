/*
 * Timer task that sends a direct ping through a public direct connection's outgoing destination on
 * each of its first eight runs.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.message.PingDirectMessage;
import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.util.TimerTask;

final class PublicPingTask extends TimerTask {
	private PublicDirectConnection connection;
	private int pingCount = 0;

	PublicPingTask(PublicDirectConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		// Eight runs send a ping and the ninth cancels the task. A failed send is logged and still
		// counts toward the eight.
		if (pingCount < 8) {
			pingCount++;
			try {
				connection.getOutgoingDestination().onMessage(new PingDirectMessage());
			} catch (IOException e) {
				LogManager.logger.error(
						"DirectMediaChannel:TimerTask Error" + " sending ping");
				e.printStackTrace();
			}
		} else
			cancel();

	}
}
