/*
 * Outgoing UDP call request that writes the fixed two bytes 77, 85 and carries no other data.
 */
package com.teltelin.comm.message;

import java.io.IOException;
import java.io.OutputStream;

public final class UdpCallMessage
extends Message
{
	public final MessageType getType()
	{
		return MessageType.UDP_CALL;
	}
	
	public final void writeTo(OutputStream out) throws IOException
	{
		// Both opcode bytes are written in one call.
		out.write(new byte[] { 77, 85 });
	}
}
