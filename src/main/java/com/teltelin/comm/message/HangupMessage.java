/*
 * Outgoing hang-up command that writes only the opcode byte 72 and carries no other data.
 */
package com.teltelin.comm.message;

import java.io.IOException;
import java.io.OutputStream;

public final class HangupMessage
extends Message
{
	public final MessageType getType()
	{
		return MessageType.HANGUP;
	}
	
	public final void writeTo(OutputStream out) throws IOException
	{
		out.write(new byte[] { 72 });
	}
}
