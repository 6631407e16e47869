/*
 * Addressed ping whose wire form is 'P', 'L' and then the text bytes; the text is converted to and
 * from bytes with the platform default charset.
 */
package com.teltelin.comm.message;

import java.io.OutputStream;

public final class PingLocalMessage extends AddressedMessage {
	private String text;
	
	public PingLocalMessage(String text) {
		this.text = text;
	}
	
	public PingLocalMessage(byte[] bytes) {
		// No header is stripped here, so any leading bytes in the array become part of the text.
		this.text = new String(bytes);
	}

	public final String getText() {
		return text;
	}

	@Override
	public final void writeTo(OutputStream out) {
		try {
			out.write('P');
			out.write('L');
			out.write(text.getBytes());
		}
		
		catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public final MessageType getType() {
		return MessageType.PING_LOCAL_MESSAGE;
	}

	@Override
	public final String toString() {
		return super.toString() + " " + text;
	}

	//throws the given throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
