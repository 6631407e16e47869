/*
 * Writes the two bytes "cc" and nothing else; new String copies the literal first, and getBytes
 * uses the platform default charset.
 */
package com.teltelin.comm.message;

import java.io.OutputStream;

public final class TeltelinOutUserInfoRequestMessage extends Message {
	@Override
	public final void writeTo(OutputStream out) {
		try {
			out.write(new String("cc").getBytes());
		}
		
		catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public final MessageType getType() {
		return MessageType.TELTELIN_OUT_USER_INFO_REQUEST_MESSAGE;
	}

	//throws the given throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
