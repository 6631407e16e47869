/*
 * Outgoing ping whose whole serialised form is the two bytes 'P' and 'T', with no length field or
 * body.
 */
package com.teltelin.comm.message;

import java.io.OutputStream;

public final class PingDirectMessage extends AddressedMessage {
	@Override
	public final void writeTo(OutputStream os) {
		try {
	        os.write('P');
	        os.write('T');
		}
		catch (Throwable x) {
			throw rethrowUnchecked(x);
		}
    }

	@Override
	public final MessageType getType() {
		return MessageType.PING_DIRECT_MESSAGE;
	}

	/** Rethrows any throwable without wrapping it, bypassing checked exception declarations. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
