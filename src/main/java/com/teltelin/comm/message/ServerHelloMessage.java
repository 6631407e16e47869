/*
 * Frames the server hello bytes behind a four-byte header made of 'Z', 'H' and the payload length.
 */
package com.teltelin.comm.message;

import java.io.OutputStream;

public final class ServerHelloMessage extends Message {
	private byte[] serverHello;

	
	public ServerHelloMessage(byte[] serverHello) {
		this.serverHello = serverHello;
	}
	
	@Override
	public final MessageType getType() {
		return MessageType.SERVER_HELLO;
	}
	

	@Override
	public final void writeTo(OutputStream out) {
		try {
			byte[] header = new byte[4];
			header[0] = 'Z'; header[1] = 'H';
			// The length goes low byte first at index 2 and high byte at index 3, so 300 bytes
			// gives 0x2C then 0x01; lengths above 65535 lose their upper bits.
			header[3] = (byte) ((serverHello.length >> 8) & 0xFF);
			header[2] = (byte) (serverHello.length & 0xFF);
			out.write(header);
			out.write(serverHello);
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
