/*
 * Wraps a ready-made byte array and writes it to the stream unchanged, with no header; stream
 * failures leave writeTo unchecked through rethrow.
 */
package com.teltelin.comm.message;

import java.io.OutputStream;

public final class BufferMessage extends Message {
	private byte[] buffer;

	public BufferMessage(byte[] buffer) {
		// The array is kept by reference, so any change made to it before writeTo is what gets
		// sent.
		this.buffer = buffer;
	}

	@Override
	public final MessageType getType() {
		return MessageType.BUFFER_MESSAGE;
	}

	@Override
	public final void writeTo(OutputStream out) {
		try {
			out.write(buffer);
		}
		
		catch (Throwable t) {
			throw rethrow(t);
		}
	}

	//throws the given throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
