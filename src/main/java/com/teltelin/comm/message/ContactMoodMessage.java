/*
 * Decodes a contact's mood text that follows an encoded user id inside a binary payload.
 */
package com.teltelin.comm.message;

import com.teltelin.UserId;
import com.teltelin.storage.Utf8Codec;

public final class ContactMoodMessage
extends Message
{
	private String  mood;		
	private UserId  contact;	
	
	public
	ContactMoodMessage(byte[] data)
	{
		// UserId
		int i = readInt(data, 1, 1);
		// Byte 1 gives the id length i. The mood length sits at i+2 and the text starts at i+3.
		// For example, i=5 puts the length at 7 and the text at 8.
		contact = new UserId(data, 0);
		
		// Mood
		int j = readInt(data, i + 2, 1);
		
		// A zero mood length gives an empty string, so getMood and toString never see null here.
		if (j > 0)
			mood = Utf8Codec.decode(data, i+2+1, j).toString();
		else
			mood = "";
	}
	
	public final String toString()
	{ return super.toString() + " " + contact.toString() + ";" + mood.toString(); }
	
	public final MessageType getType()
	{ return MessageType.CONTACT_MOOD_MESSAGE; }
	
	public final
	UserId	getContact()
	{ return contact; }
	
	public final
	String	getMood()
	{ return mood; }
}
