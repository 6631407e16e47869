package com.teltelin.comm.message;

import com.teltelin.AudioCodec;
import com.teltelin.ServiceId;
import com.teltelin.VideoCodec;
import com.teltelin.logging.LogManager;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Data format is the following: 
 * <pre>Offset		Size			Name				Description
 * ---------------+----------+----------+----------------------------------------------------------
 * 0				2			Header
 * 2				 1			Channel
 * 3				 1			Call state
 * 4				 1			Num codecs		The number of codec values that follow
 * 5					   4X			Codecs		Audio or video codec values
 * 5+4X				 1			End ID		The protocol used by other side
 * 6+4X				 K			End UserName		The UserName used by other side
 * 6+4X+K			 4			Other endpoint ip	The IP address of other side
 * 10+4X+K		  2			Other endpoint port	The port used by the other side
 * 12+4X+K		   1			Flag Bits
 * </pre>
 * 	X is the number of codecs, K the length of the user name.
 * 	The message ends 10 bytes after the user name.
 *
 */
public final class NearEndRingingMessage
	extends FlaggedMessage
{
	public NearEndRingingMessage(byte[] data)
	{
		super(data[2] & 0xFF);
		
		audioCodecs = new ArrayList(2);
		videoCodecs = new ArrayList(2);
		
		int pos = 4;
		int numCodecs = data[pos] & 0xFF;
		pos++;
		for(; numCodecs > 0; numCodecs--)
		{
			int val = readInt(data, pos, 4);
			pos += 4;
			
			AudioCodec c = AudioCodec.fromCode(val);
			if(c != AudioCodec.INVALID_AUDIO)
			{
				audioCodecs.add(c);
			}
			else
			{
				VideoCodec vcod = VideoCodec.fromValue(val);
				if(vcod != VideoCodec.VC_INVALID)
				{
					videoCodecs.add(vcod);
				}
				else
				{
					LogManager.logger.warn("Unknown codec value: " + val);
				}
			}
		}
		endpointType = ServiceId.fromCode(data[pos]);
		pos++;
		int nameSize = data.length - pos - 10;
		
		remoteIdentity = new String(data, pos, nameSize);
		
		pos = data.length - 10;
		byte[] ipBytes = new byte[4];
		System.arraycopy(data, pos, ipBytes, 0, ipBytes.length);
		pos += ipBytes.length; 
		
		try
		{
			localIp = InetAddress.getByAddress(ipBytes);
		}
		catch (UnknownHostException e)
		{
			LogManager.logger.error("NearEndRingingMessage:NearEndRingingMessage Failed to parse other side local ip address");
			e.printStackTrace();
		}
		
		localPort = data[pos++] << 8 & 0xFF00;
		localPort += data[pos++] & 0xFF;
		
		parseFlags(data, pos);
	}

	@Override
	public final String toString()
	{
		String aud = "";
		for(int i = 0; i < audioCodecs.size(); i++)
		{
			aud += audioCodecs.get(i) + " ";
		}
		return super.toString() + " " + endpointType.name() + ":" + remoteIdentity + ": AudioCodecs(" + aud + ") & " + videoCodecs.size() + " video codecs. LocalIP=" + localIp.toString() + " localPort=" + localPort;
	}

	@Override
	public final MessageType getType()
	{
		return MessageType.NEAR_END_RINGING_NEW2;
	}

	public final ArrayList getAudioCodecs()
	{
		return audioCodecs;
	}

	public final ArrayList getVideoCodecs()
	{
		return videoCodecs;
	}

	public final ServiceId getEndpointType()
	{
		return endpointType;
	}

	public final String getRemoteIdentity()
	{
		return remoteIdentity;
	}

	public final InetAddress getLocalIp()
	{
		return localIp;
	}

	public final int getLocalPort()
	{
		return localPort;
	}


	private ArrayList audioCodecs;
	private ArrayList videoCodecs;
	private ServiceId endpointType;
	private String remoteIdentity;
	private InetAddress localIp;
	private int localPort;
}
