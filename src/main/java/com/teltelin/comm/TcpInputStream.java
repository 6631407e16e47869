package com.teltelin.comm;

import com.teltelin.logging.LogManager;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream for TcpConnection, which notifies the connection after each
 * read and when a read fails or the end of the stream is reached.
 */
final class TcpInputStream extends FilterInputStream
{
	private TcpConnection connection;
	
	TcpInputStream(TcpConnection connection, InputStream in)
	{
		super(in);
		this.connection = connection;
	}

	@Override
	/**
	 * Reads a single byte from the underlying input stream. A byte of data is
	 * read and returned as an integer in the range 0 to 255. If the end of the
	 * stream has been reached or a network error occurs, the connection is
	 * notified that the socket has been closed and an IOException is thrown.
	 * 
	 * @return the byte read.
	 */
	public final int read() throws IOException
	{
		int oneByte = -1;
		try
		{
			oneByte = in.read();
			// Raising here routes end of stream through the same catch, so notifyClosed runs for
			// both a dropped socket and a clean close.
			if(oneByte == -1)
			{
				throw new IOException("TcpConnection: read -1");
			}
			connection.markReadActivity();
		}
		catch (IOException e)
		{
            LogManager.logger.debug("TcpConnection: read: IOException: " + e.toString());

			connection.notifyClosed();
			
			// Pawn off the exception
			throw e;
		}
		return oneByte;
	}
	
	@Override
	/**
	 * Reads some bytes from the input stream and stores them into
	 * the buffer array, notifying the connection if the socket is closed.
	 * 
	 * @param buffer The buffer into which the data is read
	 * @return the number of bytes read.
	 */
	public final int read(byte[] buffer) throws IOException
	{
		int bytesRead = -1;
		try
		{
			// A zero-length buffer returns 0 and still counts as data read; only -1 is treated as
			// closed.
			bytesRead = in.read(buffer);
			if(bytesRead == -1)
			{
				throw new IOException("TcpConnection: read -1");
			}
			connection.markReadActivity();
		}
		catch (IOException e)
		{
            LogManager.logger.debug("TcpConnection: read: IOException: " + e.toString());

			connection.notifyClosed();
			
			// Pawn off the exception
			throw e;
		}
		return bytesRead;
	}
	
	@Override
	/**
	 * Reads up to byteCount bytes from the input stream and stores
     *  them into the buffer array at offset, notifying the connection
     *  if the socket is closed.
	 * 
	 * @param buffer The buffer into which the data is read.
     * @param offset The start offset in the buffer at which the data is written.
     * @param byteCount the maximum number of bytes to read.
	 * @return the number of bytes read.
	 */
	public final int read(byte[] buffer, int offset, int byteCount) throws IOException
	{
		int bytesRead = -1;
		try
		{
			bytesRead = in.read(buffer, offset, byteCount);
			if(bytesRead == -1)
			{
				throw new IOException("TcpConnection: read -1");
			}
			connection.markReadActivity();
		}
		catch (IOException e)
		{
            LogManager.logger.debug("TcpConnection: read: IOException: " + e.toString());

			connection.notifyClosed();
			
			// Pawn off the exception
			throw e;
		}
		return bytesRead;
	}
}
