/*
 * Sends the client hello that ClientSecurity builds from the user name and password, framed the
 * same way as ServerHelloMessage.
 */
package com.teltelin.comm.message;

import com.teltelin.comm.crypto.ClientSecurity;
import java.io.OutputStream;

public final class StartHandshakeMessage extends Message {
	private String userName;
	private String password;
	private ClientSecurity authenticator;
	
	public StartHandshakeMessage(String userName, String password, ClientSecurity authenticator) {
		this.userName = userName;
		this.password = password;
		this.authenticator = authenticator;
	}
	
	@Override
	public final MessageType getType() {
		return MessageType.START_HANDSHAKE;
	}
	

	@Override
	public final void writeTo(OutputStream out) {
		try {
			byte[] header = new byte[4];
			
			// The hello is built at write time rather than in the constructor, so each writeTo
			// call invokes buildClientHello again.
			byte[] clientHello = authenticator.buildClientHello(userName, password);
			
			header[0] = 'Z'; header[1] = 'H';
			// The length is stored low byte at index 2 and high byte at index 3, so a 300-byte
			// hello gives 0x2C, 0x01; a hello longer than 65535 bytes loses the upper bits.
			header[3] = (byte) ((clientHello.length >> 8) & 0xFF);
			header[2] = (byte) (clientHello.length & 0xFF);
			out.write(header);
			out.write(clientHello);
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
