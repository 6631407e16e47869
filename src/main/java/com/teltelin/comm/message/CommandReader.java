/*
 * Reads one framed command from the stream: an opcode byte, a two-byte length, then that many
 * payload bytes. The opcode and the first payload byte together pick the message class. The whole
 * payload is read before any decision, so an unknown command still leaves the stream at the next
 * frame.
 */
package com.teltelin.comm.message;

import com.teltelin.Application;

import java.io.IOException;
import java.io.InputStream;

public final class CommandReader
extends BinaryReader
{
	public
	CommandReader(InputStream stream)
	{
		super(stream);
	}
	
	public final Message readMessage() throws IOException, CommandFormatException
	{
		int i = (byte)input.read();
		byte[] lengthBytes = new byte[2];
		input.readFully(lengthBytes);
		byte[] payload = new byte[Message.readInt(lengthBytes, 0, lengthBytes.length)];
		input.readFully(payload);
		
		// Under opcode 72, payload byte 4 means a client hello and byte 5 means a client finish;
		// these are returned without traffic logging.
		if (i == 72)
		{
			if (payload[0] == 4)		return new ClientHelloMessage(payload);
			else if (payload[0] == 5)	return new ClientFinishMessage();
		}
		
		// Every other payload is logged, including one that is about to be rejected.
		Application.getInstance().getConnectionManager().getTrafficLogger().logCommand(false, payload.length, payload);
		
		if (payload[0] == 115)		// 's'
			return new PrivacySettingsMessage(payload);
		
		throw new CommandFormatException("Couldn't recognize Z command type - " + (char)i);
	}
}
