/*
 * Outgoing message written as the two bytes 'M' and 'T', with no fields.
 */
package com.teltelin.comm.message;

import java.io.OutputStream;

public final class TcpCallMessage extends Message
{

	@Override
	public final MessageType getType()
	{
		return MessageType.TCP_CALL;
	}

	@Override
	public final void writeTo(OutputStream outstream)
	{
		try
		{
			byte[] data = new byte[]{'M', 'T'};
			outstream.write(data);
		}
		catch (Throwable t)
		{
			// The IOException from write leaves unchecked, because writeTo declares none.
			throw rethrow(t);
		}
		
		
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
