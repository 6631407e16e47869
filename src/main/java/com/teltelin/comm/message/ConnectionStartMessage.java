/*
 * Builds a fixed 27-byte connection start packet from a mode, a session id and a name; the session
 * id goes out least significant byte first, so 0x01020304 becomes 04 03 02 01.
 */
package com.teltelin.comm.message;

import java.io.OutputStream;

public final class ConnectionStartMessage extends Message {
	private byte mode;
	private int sessionId;
	private byte[] nameBytes;
	
	public ConnectionStartMessage(byte mode, int sessionId, String name) {
		this.mode = mode;
		this.sessionId = sessionId;
		// Converted with the platform default charset; only indices 11 to 25 hold the name, so a
		// name over 15 bytes makes arraycopy throw IndexOutOfBoundsException.
		nameBytes = name.getBytes();
	}
	
	@Override
	public final MessageType getType() {
		return MessageType.CONNECTION_START;
	}
	
	@Override
	public final void writeTo(OutputStream out) {
		try {
			// New arrays start zeroed, so a name shorter than 15 bytes leaves zero padding up to
			// the marker at index 26.
			byte[] array = new byte[27];
			
			array[0] = 0x01;
	        array[1] = 0x00;
	        array[2] = 0x05;
	        array[3] = 0x02;
	        array[4] = (byte)0xfd;
	        array[5] = (byte)0xfe;
	        array[6] = mode;
	        
	        // put in the sessionID
	        array[7] = (byte)(sessionId & 0xFF);
	        array[8] = (byte)((sessionId >> 8) & 0xFF);
	        array[9] = (byte)((sessionId >> 16) & 0xFF);
	        array[10] = (byte)((sessionId >> 24) & 0xFF);
	        
	        // put in the name
	        System.arraycopy(nameBytes, 0, array, 11, nameBytes.length);
	        
	        // trailing marker byte
	        array[26] = (byte)0x99;
	        
	        out.write(array);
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
