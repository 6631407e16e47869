/*
 * Reads one framed room command: a sub-code byte, an extra byte passed to the message, a two-byte
 * length and the payload. The sub-code picks one of the room message classes.
 */
package com.teltelin.comm.message;

import java.io.IOException;
import java.io.InputStream;

public final class VCommandReader
extends BinaryReader
{
	public
	VCommandReader(InputStream stream)
	{ super(stream); }
	
	public final Message readMessage() throws IOException, CommandFormatException
	{
		int i = (byte)input.read();
		// The second byte is handed to each message constructor as is.
		int j = (byte)input.read();
		byte[] lengthBytes = new byte[2];
		input.readFully(lengthBytes);
		byte[] payload = new byte[Message.readInt(lengthBytes, 0, lengthBytes.length)];
		// The payload is consumed before dispatch, so an unknown sub-code still leaves the stream
		// at the next frame.
		input.readFully(payload);
		
		switch (i)
		{
			case 77:
				return new MyRoomsSearchResultsMessage(payload, (byte)j);
				
			case 112:
				return new VroomParticipantsMessage(payload, (byte)j);
				
			case 114:
				return new RoomsSearchResultsMessage(payload, (byte)j);
		}
		
		throw new CommandFormatException("Received v opcode with unknown sub code=" + String.valueOf(i));
	}
}
