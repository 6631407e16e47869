package com.teltelin.comm.message;

/**
 * Text after a three-character signature: the key, then ':' followed by the value.
 */

public final class SystemMessage extends Message
{
	private String key, value;
	
	public SystemMessage(String data)
	{
		try
		{
			int semicolonIndex = data.indexOf(':');
			if (semicolonIndex == -1)
				throw new CommandFormatException("System message doesn't contain a semicolon!");
			
			key = data.substring(3, semicolonIndex);
			value = data.substring(semicolonIndex + 1);
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}
	
	@Override
	public final MessageType getType()
	{
		return MessageType.SYSTEM;
	}
	
	@Override
	public final String toString()
	{
		return super.toString() + key + " " + value;
	}
	
	public final String getKey()
	{
		return key;
	}
	
	public final String getValue()
	{
		return value;
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
}
