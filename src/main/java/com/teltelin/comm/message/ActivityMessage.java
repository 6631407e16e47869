/*
 * Outgoing message that reports whether the client is active as a two-byte frame: 'F', then 0 for
 * active or 1 for inactive.
 */
package com.teltelin.comm.message;

import java.io.OutputStream;

public final class ActivityMessage extends Message
{

	/**
	 * Both frames are shared by every instance; writeTo only reads them, so one array serves all
	 * messages.
	 */
	private static final byte[] ACTIVE_FRAME = new byte[]{'F', (byte)0};
	private static final byte[] INACTIVE_FRAME = new byte[]{'F', (byte)1}; 
	private boolean isActive;
	
	public ActivityMessage(boolean isActive)
	{
		this.isActive = isActive;
	}
	
	@Override
	public final MessageType getType()
	{
		return MessageType.ACTIVITY;
	}

	@Override
	public final void writeTo(OutputStream outstream)
	{
		try
		{
			if (isActive)
				outstream.write(ACTIVE_FRAME);
			else
				outstream.write(INACTIVE_FRAME);
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}
	
	@Override
	public final String toString()
	{
		return super.toString() + " IsActive=" + String.valueOf(isActive);
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// Never returns normally; callers write throw rethrow(t) so the compiler treats the catch
		// branch as ending there.
		throw (T) thrown;
	}

}
