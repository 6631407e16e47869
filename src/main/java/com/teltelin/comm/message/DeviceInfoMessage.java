/*
 * Wraps another message and writes it in a framed form: the inner message is serialised into
 * memory, zero-padded, passed through the credentials' transformBits, and written between a 4-byte
 * header and a 32-byte trailer. Type, handler notification and toString defer to the wrapped
 * message, so the wrapper is dispatched as that message.
 */
package com.teltelin.comm.message;

import com.teltelin.Application;
import com.teltelin.comm.crypto.ClientSecurity;
import com.teltelin.comm.protocol.HexCodec;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public final class DeviceInfoMessage extends Message {
	private Message message;

	public DeviceInfoMessage(Message message) {
		this.message = message;
	}

	@Override
	public final MessageType getType() {
		return message.getType();
	}

	@Override
	public final void writeTo(OutputStream out) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			message.writeTo(baos);

			byte[] messageData = baos.toByteArray();
			byte[] data;

			ClientSecurity cs = Application.getInstance().getConnectionManager().getCredentials();

			// Pads to a multiple of 8 for the frame and a multiple of 4 for the transform; e.g. 10
			// inner bytes give length 16, requestedLength 12 and a 52-byte frame.
			int length = messageData.length / 8 * 8;
			if (messageData.length % 8 > 0) {
				length += 8;
			}

			int requestedLength = messageData.length / 4 * 4;
			if (messageData.length % 4 > 0) {
				requestedLength += 4;
			}

			// The sequence is bumped before it is copied into the trailer, so the trailer carries
			// the incremented value.
			cs.sequence++;
			byte[] trailer = new byte[32];

			data = new byte[trailer.length + length];
			System.arraycopy(messageData, 0, data, 0, messageData.length);

			byte[] newData = new byte[length + 4 + trailer.length];
			byte[] tmp = data;
			cs.transformBits(true, requestedLength, tmp);
			System.arraycopy(tmp, 0, newData, 4, length);

			newData[0] = new Integer(90).byteValue();
			newData[1] = new Integer(83).byteValue();
			// Minus binds tighter than &, so the low byte comes from newData.length - 4 while the
			// high byte comes from newData.length.
			newData[2] = (byte) (newData.length - 4 & 0xff);
			newData[3] = (byte) (newData.length >> 8 & 0xff);

			// The trailer holds four little-endian ints at offsets 0, 4, 8 and 12; its remaining
			// 16 bytes stay zero.
			HexCodec.writeIntLittleEndian(trailer, 0, cs.sessionId);
			HexCodec.writeIntLittleEndian(trailer, 4, cs.sequence);
			HexCodec.writeIntLittleEndian(trailer, 8, requestedLength);
			HexCodec.writeIntLittleEndian(trailer, 12, android.R.attr.cacheColorHint);

			System.arraycopy(trailer, 0, newData, length + 4, trailer.length);

			out.write(newData);
		}
		catch (Throwable x) {
			throw rethrowUnchecked(x);
		}
	}
	
	@Override
	/*package*/ final void notifyHandler() {
		super.notifyHandler();
		
		message.notifyHandler();
	}
	
	@Override
	public final String toString() {
		return message.toString();
	}

	/** Rethrows any throwable without wrapping it, bypassing checked exception declarations. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
