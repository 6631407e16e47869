/*
 * Decodes a contact's display name that follows an encoded user id, falling back to the id's own
 * name when none is sent.
 */
package com.teltelin.comm.message;

import com.teltelin.UserId;
import com.teltelin.storage.Utf8Codec;

public final class ContactShortProfileMessage
extends Message
{
	private UserId profile;
	private String name;
	
	public
	ContactShortProfileMessage(byte[] data)
	{
		// Profile
		int i = readInt(data, 1, 1);
		// Byte 1 gives the id length i. The name length is at i+2 and the UTF-8 name starts at
		// i+3.
		profile = new UserId(data, 0);
		
		// Name
		int j = readInt(data, i + 2, 1);
		
		// A zero length means no name was sent, so the name carried by the user id is used.
		if (j == 0)
			name = profile.getName();
		else
			name = Utf8Codec.decode(data, i+2+1, j).toString();
	}
	
	public final String toString()
	{ return super.toString() + " " + profile.toString() + "-" + name; }
	
	public final MessageType getType()
	{ return MessageType.CONTACT_SHORT_PROFILE; }
	
	public final
	UserId	getProfile()
	{ return profile; }
	
	public final
	String	getName()
	{ return name; }
}
