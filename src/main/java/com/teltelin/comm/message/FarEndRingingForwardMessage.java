/*
 * Extends the far-end-ringing payload with a service code and a user id string carried in the
 * trailing bytes.
 */
package com.teltelin.comm.message;

import com.teltelin.ServiceId;
import com.teltelin.logging.LogManager;

public final class FarEndRingingForwardMessage
extends FarEndRingingMessage
{
	private String userId;
	private ServiceId serviceId;
	
	public
	FarEndRingingForwardMessage(byte[] data)
	{
		super(data);
		// The superclass parses the leading bytes. Byte 13 holds the service code.
		serviceId = ServiceId.fromCode(data[13]);
		// Everything from byte 14 to the end is the user id, so a 20-byte payload gives a 6-byte
		// id.
		int i = data.length - 14;
		byte[] userIdBytes = new byte[i];
		System.arraycopy(data, 14, userIdBytes, 0, i);
		// The bytes are turned into a string with the platform default charset.
		userId = new String(userIdBytes);
		
		LogManager.logger.info("FarEndRingingForward:FarEndRingingForward mServiceId=" + serviceId + ", idLen=" + i + ", mUserId=" + userId);
	}
	
	public final MessageType getType()
	{
		return MessageType.FAR_END_RINGING_FORWARD;
	}
	
	public final
	String  getUserId()
	{ return userId; }

	public final
	ServiceId getServiceId()
	{ return serviceId; }
}
