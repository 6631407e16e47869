/*
 * Holds the text that follows the USUBACK prefix of a server reply.
 */
package com.teltelin.comm.message;

public final class AddUserSuccessMessage extends Message
{
	private String payload;
	
	public AddUserSuccessMessage(String data)
	{
		// For example USUBACKabc gives abc; input shorter than seven characters throws.
		payload = data.substring("USUBACK".length());
	}

	@Override
	public final MessageType getType()
	{
		return MessageType.ADD_USER_SUCCESS;
	}
	
	public final String getPayload()
	{
		return payload;
	}
}
