/*
 * Runs on its own thread until interrupted, taking session entries from the manager's blocking
 * incoming queue and passing each one to every registered chat listener in list order.
 */
package com.teltelin;

import com.teltelin.logging.LogManager;

final class IncomingMessageLoop implements Runnable {

	private IMManager dispatcher;
	
	IncomingMessageLoop(IMManager manager) {
		dispatcher = manager;
	}
	
	public final void run() {
		for (;;) {
			try {
				// take blocks until an entry is available. Being interrupted while waiting ends
				// the loop.
				SessionEntry message = (SessionEntry)
						dispatcher.incomingQueue.take();
				if (null != message) {
					for(int i = 0; i < dispatcher.chatListeners.size(); ++i) {
						ChatMessageListener listener = (ChatMessageListener)
								dispatcher.chatListeners.get(i);
						listener.onMessage(message);
					}
				}
			} catch (InterruptedException e) {
				LogManager.logger.info("Incoming message queue threw " +
						"InterruptedException. ");
				LogManager.logger.info("Incoming messages thread died!");
				break;
			}
		}
	}
	
}
