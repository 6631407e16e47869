/*
 * Reads a ping command: one command byte, then sequenceNumber minus 2 payload bytes, and builds
 * the matching ping message.
 */
package com.teltelin.comm.message;

import java.io.InputStream;

public final class PCommandReader extends NumberedInputMessage {

	public PCommandReader(InputStream istream) {
		super(istream);
	}

	
	public final Message readMessage() {
		try
		{
			byte cmd = (byte)input.read();
			
			byte[] data = null;
	
			// For sequenceNumber 6, four bytes are read; at 2 or below nothing is read and data
			// stays null.
			int dataSize = sequenceNumber - 2;
				
			if (dataSize > 0)
			{
				data = new byte[dataSize];
				input.readFully(data);
			}
	
			Message msg;
			
			switch (cmd)
			{
			case 'L':
				msg = new PingLocalMessage(data);
				break;
		
			case 'P':
				msg = new PingPublicMessage(); 
				break;
				
			case 'k':
				msg = new PingKeepAliveMessage();
				break;
				
			default:
				// Thrown unchecked through rethrow, after the command byte and any payload were
				// already consumed.
				throw new CommandFormatException("Couldn't recognize P command type - " +(char)cmd);
			}
			return msg;
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
}
