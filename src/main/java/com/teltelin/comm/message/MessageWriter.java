/*
 * Writes each message, flushes, then calls its notifyHandler, so the handler runs only when the
 * write succeeded.
 */
package com.teltelin.comm.message;

import java.io.IOException;
import java.io.OutputStream;

public final class MessageWriter implements MessageListener {
	private OutputStream out;

	public MessageWriter(OutputStream out) {
		this.out = out;
	}

	public final void onMessage(Message msg) throws IOException {
		msg.writeTo(this.out);
		this.out.flush();
		msg.notifyHandler();
	}
}
