/*
 * Decodes the body of an 'E' packet, treating the stored sequenceNumber as the packet's byte
 * count, which includes the 'E' and type bytes.
 */
package com.teltelin.comm.message;

import java.io.IOException;
import java.io.InputStream;

public final class EMessageReader extends NumberedInputMessage {

	public EMessageReader(InputStream is) {
		super(is);
	}

	public final Message readMessage() throws IOException, CommandFormatException {

		if (this.sequenceNumber == 1) {
			return new EchoServerUdpMessage();
		}

		byte commandType = (byte) this.input.read();

		// Example: 12 gives a 10-byte payload. A value of 2 or less leaves payload null, which
		// EchoLocalMessage turns into empty text.
		int size = this.sequenceNumber - 2;
		byte[] payload = null;
		if (size > 0) {
			payload = new byte[size];
			this.input.readFully(payload);
		}
		switch (commandType) {
			case 'L':
				return new EchoLocalMessage(payload);
			case 'P':
				return new EchoPublicMessage();
		}
		throw new CommandFormatException("Couldn't recognize E command type - " + (char) commandType);
	}
}
