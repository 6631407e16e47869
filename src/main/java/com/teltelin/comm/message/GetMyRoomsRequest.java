/*
 * Outgoing request written as three bytes: '*', 'm' and the value 1; it has no fields, so every
 * instance writes the same bytes.
 */
package com.teltelin.comm.message;

import java.io.OutputStream;

public final class GetMyRoomsRequest extends Message
{

	@Override
	public final void writeTo(OutputStream outstream)
	{
		try
		{
			outstream.write('*');
			outstream.write('m');
			outstream.write(1);
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	@Override
	public final MessageType getType()
	{
		return MessageType.GET_MY_ROOMS;
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
