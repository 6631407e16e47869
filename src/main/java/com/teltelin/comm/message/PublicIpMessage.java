/*
 * Parses a four-byte IPv4 address at offset 0 and a two-byte port at offset 4 from a reply body.
 */
package com.teltelin.comm.message;

import com.teltelin.logging.LogManager;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class PublicIpMessage
	extends Message
{
	
	public PublicIpMessage(byte[] data)
	{
		try
		{
			byte[] ipBytes = new byte[4];
			// data must hold at least 4 bytes or arraycopy throws, and the port needs two bytes
			// more.
			System.arraycopy(data, 0, ipBytes, 0, ipBytes.length);
			try
			{
				address = InetAddress.getByAddress(ipBytes);
			}
			catch (UnknownHostException e)
			{
				// The failure is logged, then replaced by a CommandFormatException that rethrow
				// passes on unchecked.
				LogManager.logger.error("PublicIPMessage:PublicIPMessage Error parsing the IP address");
				e.printStackTrace();
				throw new CommandFormatException("Error parsing the IP address");
			}
			
			int startIndex = 4;
			this.port = readInt(data, startIndex, 2);
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}
	
	public final InetAddress getAddress()
	{
		return address;
	}
	
	public final int getPort()
	{
		return port;
	}
	
	
	@Override
	public final String toString()
	{
		// The constructor either sets address or throws, so an existing instance always has one to
		// print.
		return super.toString() + " Address=" + address.toString() + " Port=" + port; 
	}

	@Override
	public final MessageType getType()
	{
		return MessageType.PUBLIC_IP_MESSAGE;
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	private InetAddress address;
	private int port;
	
	
}
