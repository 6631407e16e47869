package com.teltelin.comm.message;

import com.teltelin.AudioCodec;
import com.teltelin.ServiceId;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * <pre>Offset		Size			Name				Description
 * ---------------+----------+----------+------------------------------------------------------------
 * 0				 1			Command			'd'
 * 1				 1			Length			Length of the message excluding the first two bytes
 * 2				 4			My Endpoint		IP address encoded in 4 bytes. Big endian. 
 * 6				 2			My PORT		Port address encoded in 2 bytes. Big endian. 
 * 8				 1			Num Codecs		Number of codecs
 * 9				 N			Codecs			One byte per codec
 * 9+N				 1			Service			Service id of the user
 * 10+N				 ?			Username
 * N is number of codecs
 *</pre>
 */
public final class NewDialMessage extends Message
{
	
	public NewDialMessage(ServiceId protocol, String username, InetAddress localIp, ArrayList audioCodecs)
	{
		this.protocol = protocol;
		this.username = username;
		this.localIp = localIp;
		this.port = DEFAULT_PORT;
		this.audioCodecs = audioCodecs;
	}
	
	@Override
	public final void writeTo(OutputStream outstream)
	{
		try
		{
			int length = audioCodecs != null ? audioCodecs.size() : 0; 
			byte[] userBytes = username.getBytes();
			byte[] data = new byte[2 + 6 + 1 + length + 1 + userBytes.length];
			
			data[0] = 'd';
			data[1] = (byte) (data.length - 2);
	
			byte[] ipBytes = localIp.getAddress();
			data[2] = ipBytes[0];
			data[3] = ipBytes[1];
			data[4] = ipBytes[2];
			data[5] = ipBytes[3];
			
			data[6] = (byte)((port & 0xFF00) >> 8);
			data[7] = (byte)(port & 0xFF);
			
			int pos = 0 + 2 + 6 + 1;
			data[8] =(byte)length;
			for (int i = 0; i < length; i++)
			{
				data[pos] = ((AudioCodec)audioCodecs.get(i)).toByte();
				pos++;
			}
			
			data[pos] = protocol.toByte();		
	
			System.arraycopy(userBytes, 0, data, pos+1, userBytes.length);
			outstream.write(data);
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}
	
	@Override
	public final String toString()
	{
		String auda = "";
		for(int i = 0; i < audioCodecs.size(); i++)
		{
			auda += audioCodecs.get(i) + " ";
		}
		return super.toString() + username + "@" + protocol.name() + " AudioCodecs=" + auda + " LocalIP=" + localIp.toString() + " Port=" + port;
	}
	
	private ServiceId protocol;

	@Override
	public final MessageType getType()
	{
		return MessageType.NEW_DIAL_MESSAGE;
		
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
	private String username;
	private InetAddress localIp;
	private int port;
	private ArrayList audioCodecs;

	private static final int DEFAULT_PORT = 11434;
}
