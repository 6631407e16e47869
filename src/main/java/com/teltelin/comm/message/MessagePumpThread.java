/*
 * Worker step that pulls one message from the provider and hands it to the sink on each doWork
 * call.
 */
package com.teltelin.comm.message;

import com.teltelin.comm.PriorityWorkerThread;
import com.teltelin.logging.LogManager;

import java.io.IOException;

public final class MessagePumpThread extends PriorityWorkerThread {

	private MessageProvider source;

	private MessageListener sink;

	public MessagePumpThread(MessageProvider source, MessageListener sink) {
		this.source = source;
		this.sink = sink;
	}

	public final void doWork() throws InterruptedException {
		try {
			Message m = this.source.createMessage();
			this.sink.onMessage(m);
		}
		catch (IOException e) {
			// An IOException from either side stops the pump by interrupting this thread, and that
			// message is dropped. InterruptedException is not caught and leaves doWork.
			LogManager.logger.warn("MessagePumpThread:work Pump stopped: " + e.toString());
			interrupt();
		}
	}
}
