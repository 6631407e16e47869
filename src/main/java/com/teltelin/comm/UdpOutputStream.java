/*
 * Wraps the buffer stream of a UdpConnection. Writes only collect bytes, logging and rethrowing
 * any failure, and flush sends the collected bytes as one datagram through the connection's
 * socket.
 */
package com.teltelin.comm;

import com.teltelin.logging.LogManager;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream for UdpConnection, which sends the buffered packet on flush.
 */
final class UdpOutputStream extends FilterOutputStream
{
	private UdpConnection connection;

	UdpOutputStream(UdpConnection connection, OutputStream os)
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
		}
		catch (IOException e)
		{
			LogManager.logger.error("UdpConnection: write: IOException: " + e.toString());
			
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
		}
		catch (IOException e)
		{
			LogManager.logger.error("UdpConnection: write: IOException: " + e.toString());
			
			// Pawn off the exception
			throw e;
		}
	}
	
	/**
	 * Overridden so the range reaches the wrapped stream in one call rather than byte by byte
	 * through write(int).
	 */
	@Override
	public final void write(byte[] buffer, int offset, int len) throws IOException
	{
		try
		{
			out.write(buffer, offset, len);
		}
		catch (IOException e)
		{
			LogManager.logger.error("UdpConnection: write: IOException: " + e.toString());
			
			// Pawn off the exception
			throw e;
		}
	}

	@Override
	public final void flush() throws IOException
	{
		try
		{
			// The send packet is built lazily once a remote address is known; with neither a
			// packet nor an address, flush fails.
			if ((connection.sendPacket == null) && (connection.remoteAddress != null))
			{
				connection.updateSendPacket();
			}
			if (connection.sendPacket == null)
			{
				throw new IOException("No remote address to send to");
			}
			// The datagram length is taken from the writer's current byte count; for example, 12
			// bytes written since the last reset give a 12-byte datagram.
			connection.sendPacket.setLength(connection.writer.getCount());
			connection.socket.send(connection.sendPacket);
			// The reset happens only after a successful send, so a failed send leaves the bytes in
			// place for the next flush.
			connection.writer.reset();
		}
		catch (IOException e)
		{
			LogManager.logger.error("UdpConnection: flush: IOException: " + e.toString());
			
			e.printStackTrace();
			
			// Pawn off the exception
			throw e;
		}
	}
}
