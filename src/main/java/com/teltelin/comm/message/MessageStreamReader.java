/*
 * Reads one framed message: a code byte, then a length field of 2 bytes (codes 1–5, 8, 9, 11, 12,
 * 14, 15) or 4 bytes (codes 6, 7), then that many payload bytes. The payload goes to the parser
 * for that code. Any other code reads nothing more and yields null.
 */
package com.teltelin.comm.message;

import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.io.InputStream;

public final class MessageStreamReader extends BinaryReader {

	public MessageStreamReader(InputStream input) {
		super(input);
	}

	public Message readMessage() throws IOException {
		Message m = null;

		// At end of stream read gives -1, which matches no case, so null is returned without an
		// exception.
		byte code = (byte) this.input.read();

		byte[] buffer = null;
		switch (code) {
			case 1:
			case 3:
			case 4:
			case 2:
			case 5:
			case 9:
			case 8:
			case 11:
			case 14:
			case 12:
			case 15:
				// The payload is read in full before dispatch, so the stream stays aligned on the
				// next frame even when the code has no parser.
				buffer = new byte[2];

				this.input.readFully(buffer);
				int l = Message.readInt(buffer, 0, 2);
				buffer = new byte[l];
				this.input.readFully(buffer);
				switch (code) {
					case 1:
						m = new ContactShortProfileMessage(buffer);
						break;
					case 2:
						m = new ContactStatusMessage(buffer);
						break;
					case 5:
						m = new ShortSelfProfileMessage(buffer);
						break;
					case 8:
						m = new ContactMoodMessage(buffer);
						break;
					case 12:
						m = new ShortSelfProfileMessage2(buffer);
						break;
					case 14:
						m = new ShortSelfProfileMessage3(buffer);
						break;
					case 15:
						m = new ContactAutoSubscriptionMessage(buffer);
						break;
					// Codes 3, 4, 9 and 11 land here: their payload is consumed, a warning is
					// logged and null is returned.
					default:

						LogManager.logger.warn("u message Code=" + code);
				}
				break;
			case 6:
			case 7:
				buffer = new byte[4];

				this.input.readFully(buffer);
				int i = Message.readInt(buffer, 0, 4);
				buffer = new byte[i];
				this.input.readFully(buffer);
				if (code == 7) {
					m = new LongProfileResponseMessage(buffer);
				}
				else if (code == 6) {
					m = new LongSelfProfileMessage(buffer);
				}
		}
		return m;
	}
}
