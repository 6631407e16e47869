/*
 * Addressed ping whose wire form is just the two bytes 'P' and 'P'; its address and port come from
 * the AddressedMessage setters.
 */
package com.teltelin.comm.message;

import java.io.OutputStream;

public final class PingPublicMessage extends AddressedMessage {
	@Override
	public final void writeTo(OutputStream out) {
		try {
			out.write('P');
			out.write('P');
		}
		
		catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public final MessageType getType() {
		return MessageType.PING_PUBLIC_MESSAGE;
	}

	//throws the given throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
