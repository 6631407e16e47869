/*
 * Carries echo text. The byte constructor decodes with the platform charset, and writeTo sends
 * 'E','L' (69, 76) then the text bytes, the layout EMessageReader parses.
 */
package com.teltelin.comm.message;

import java.io.IOException;
import java.io.OutputStream;

public final class EchoLocalMessage extends Message {
	private String text;

	public EchoLocalMessage(String text) {
		this.text = text;
	}

	public EchoLocalMessage(byte[] bytes) {
		if (bytes != null) {
			this.text = new String(bytes);
		} else {
			this.text = "";
		}
	}

	public String getText() {
		return this.text;
	}

	public void writeTo(OutputStream os) throws IOException {
		os.write(69);
		os.write(76);

		// Null or empty text writes only the two header bytes.
		if ((this.text != null) && (this.text.length() > 0))
			os.write(this.text.getBytes());
	}

	public String toString() {
		return super.toString() + " " + this.text;
	}

	public MessageType getType() {
		return MessageType.ECHO_LOCAL_MESSAGE;
	}
}
