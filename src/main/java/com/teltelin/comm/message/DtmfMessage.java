/*
 * Outgoing two-byte message: 'D' followed by the tone byte.
 */
package com.teltelin.comm.message;

import java.io.OutputStream;

public final class DtmfMessage extends Message
{

	private byte tone;
	
	public DtmfMessage(byte tone)
	{
		this.tone = tone;
	}
	
	@Override
	public final void writeTo(OutputStream outstream)
	{
		try
		{
			byte[] data = new byte[] { 'D', tone };
			outstream.write(data);
		}
		catch (Throwable t)
		{
			// An IOException from write leaves unchecked, since writeTo declares none.
			throw rethrow(t);
		}
	}
	
	@Override
	public final String toString()
	{
		// Shows the tone as a character, so a tone byte of 53 prints (5).
		return super.toString() + "(" + (char)tone + ")";
	}

	@Override
	public final MessageType getType()
	{
		return MessageType.DTMF_MESSAGE;
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
