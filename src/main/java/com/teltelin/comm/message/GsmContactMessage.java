/*
 * Serialises a contact data block as a two-byte prefix, a little-endian length, a flag byte, a
 * 16-bit sequence and the first length bytes of the data array.
 */
package com.teltelin.comm.message;

import java.io.OutputStream;

public final class GsmContactMessage extends Message {
	private int length;
	private byte[] data;
	private boolean flag = false;
	private int sequence;
	
	
	public GsmContactMessage(boolean b, int l, int s, byte[] v) {
		this.flag = b;
		this.length = l;
		this.sequence = s;
		this.data = v;
	}
	
	@Override
	public final void writeTo(OutputStream os) {
		try {
			os.write((byte) 0x75);
			os.write((byte) 60);
			
			// The length also counts the flag byte and the two sequence bytes, e.g. 100 data bytes
			// give 103, written as 0x67, 0x00.
			int l = length + 1 + 2;
			
			os.write((byte) (l & 0xFF));
			os.write((byte) ((l & 0xFF00) >> 8));
			
			os.write(flag ? 1 : 0);
			
			os.write((byte) (sequence & 0xFF));
			os.write((byte) ((sequence & 0xFF00) >> 8));
			
			// length must not exceed data.length, or the stream write throws
			// IndexOutOfBoundsException.
			os.write(data, 0, length);
		}
		catch (Throwable x) {
			throw rethrowUnchecked(x);
		}
	}

	@Override
	public final MessageType getType() {
		return MessageType.GSM_CONTACT_MESSAGE;
	}

	/** Rethrows any throwable without wrapping it, bypassing checked exception declarations. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
