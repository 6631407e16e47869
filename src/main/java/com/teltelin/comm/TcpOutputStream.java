/*
 * Wraps a TcpConnection's output stream. Each successful write marks write activity on the
 * connection, and any IOException marks the connection closed before being rethrown. All three
 * write forms go straight to the wrapped stream.
 */
package com.teltelin.comm;

import com.teltelin.logging.LogManager;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream for TcpConnection, which notifies the connection after each
 * write and when a write fails.
 */
final class TcpOutputStream extends FilterOutputStream
{
	private TcpConnection connection;

	TcpOutputStream(TcpConnection connection, OutputStream os)
	{
		super(os);
		this.connection = connection;
	}
	
	@Override
	public final void write(int oneByte) throws IOException
	{
		try
		{
			out.write(oneByte);
			// Activity is marked only after the write returns without error.
			connection.markWriteActivity();
		}
		catch (IOException e)
		{
			LogManager.logger.debug("TcpConnection: write: IOException: " + e.toString());

			// notifyClosed runs before the rethrow, so the connection learns of the failure even
			// if the caller swallows the exception.
			connection.notifyClosed();
			
			// Pawn off the exception
			throw e;
		}
	}
	
	@Override
	public final void write(byte[] buffer) throws IOException
	{
		try
		{
			out.write(buffer);
			connection.markWriteActivity();
		}
		catch (IOException e)
		{
            LogManager.logger.debug("TcpConnection: write: IOException: " + e.toString());
            
			connection.notifyClosed();
			
			// Pawn off the exception
			throw e;
		}
	}
	
	/**
	 * Overridden so the whole range goes to the wrapped stream in one call; FilterOutputStream's
	 * default would route each byte through write(int), marking activity once per byte.
	 */
	@Override
	public final void write(byte[] buffer, int offset, int len) throws IOException
	{
		try
		{
			out.write(buffer, offset, len);
			connection.markWriteActivity();
		}
		catch (IOException e)
		{
            LogManager.logger.debug("TcpConnection: write: IOException: " + e.toString());

			connection.notifyClosed();
			
			// Pawn off the exception
			throw e;
		}
	}
}
