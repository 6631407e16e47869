/*
 * Reads one video-channel message: a sub-code byte selects the class, and most classes go on to
 * read their own fields from the stream.
 */
package com.teltelin.comm.message;

import java.io.IOException;
import java.io.InputStream;

public final class MessageReader2
extends NumberedInputMessage
{
    public
    MessageReader2(InputStream stream)
    { super(stream); }
	
	public final Message readMessage() throws IOException, CommandFormatException
	{
		// The cast keeps values above 127 negative, and end of stream gives -1; both reach the
		// format exception below.
		int i = (byte)input.read();
		
		switch (i)
		{
		case 77:
			return new VideoMediaNewMessage(input);
		case 78:
			return new VideoFragmentedMessage(input);
		case 110:
			return new VideoFragmentedMessage2(input);
		case 109:
			return new VideoMediaMessage(input);
		// Only the setup message is length-prefixed here; its payload is read whole before it is
		// parsed.
		case 115:
			byte[] lengthBytes = new byte[2];
			input.readFully(lengthBytes);
			byte[] payload = new byte[Message.readInt(lengthBytes, 0, 2)];
			input.readFully(payload);
			
			return new VideoSetupMessage(payload);
			
		case 112:
			return new PacketlossReportMessage(input);
		}
		
		throw new CommandFormatException("Received v opcode with unknown sub code=" + String.valueOf(i));
	}
}
