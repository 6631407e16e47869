/*
 * Writing an empty array puts no bytes on the stream, so this message is known only by its
 * SERVER_WATCHDOG_REPLY type.
 */
package com.teltelin.comm.message;

import java.io.OutputStream;

public final class ServerWatchdogReplyMessage extends Message {
	
	@Override
	public final void writeTo(OutputStream out) {
		try {
			out.write(new byte[] {});
		}
		
		catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public final MessageType getType() {
		return MessageType.SERVER_WATCHDOG_REPLY;
	}

	//throws the given throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
