/*
 * Outgoing report of the client's NAT type, sent as a three-byte command.
 */
package com.teltelin.comm.message;

import com.teltelin.comm.NatType;

import java.io.IOException;
import java.io.OutputStream;

public final class NatTypeMessage
extends Message
{
	private NatType natType;
	
	public
	NatTypeMessage(NatType natType)
	{ this.natType = natType; }
	
	public final void writeTo(OutputStream out) throws IOException
	{
		// The two opcode bytes 86 and 78 are followed by a flag byte.
		out.write(86);
		out.write(78);
		
		// Only a symmetric NAT sends 1; every other type, including null, sends 0.
		if (natType == NatType.SYMMETRIC)
			out.write(1);
		else
			out.write(0);
	}
	
	public final MessageType getType()
	{ return MessageType.NAT_TYPE; }
}
