package com.teltelin.comm.message;

import java.io.InputStream;

public final class IncomingChatMessageReader extends BinaryReader
{

	public IncomingChatMessageReader(InputStream istream)
	{
		super(istream);
	}

	public final Message readMessage()
	{
		try
		{
			// skip the leading byte before the chat payload
			input.read();
			return new IncomingChatMessage(input);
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
