/*
 * Outgoing message carrying a one-byte download id; writeTo logs the id at debug level and
 * rethrows any stream failure unchecked.
 */
package com.teltelin.comm.message;

import com.teltelin.logging.LogManager;
import java.io.OutputStream;

public final class DownloadIdMessage extends Message
{

	private byte downloadId;
	
	public DownloadIdMessage(byte downloadId)
	{
		this.downloadId = downloadId;
	}
	
	@Override
	public final MessageType getType()
	{
		return MessageType.DOWNLOAD_ID;
	}

	@Override
	public final void writeTo(OutputStream outstream)
	{
		try
		{
			byte[] idData = new byte[] { };
			outstream.write(idData);
			LogManager.logger.debug("DownloadIdMessage:serialize ID=" + downloadId);
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	@Override
	public final String toString()
	{
		// Appends the id directly after the base description, with no separator.
		return super.toString() + downloadId;
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
