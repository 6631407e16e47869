/*
 * Decodes a contact's full profile: a version, a user id, a UTF-8 name and an optional image. The
 * offsets are computed one after another, each starting where the previous field ends.
 */
package com.teltelin.comm.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teltelin.ImageType;
import com.teltelin.UserId;
import com.teltelin.storage.Utf8Codec;

public final class LongProfileResponseMessage
extends Message
{
	private Bitmap bitmap;
	private UserId profile;
	private int version;
	private ImageType image;
	private String name;

	public LongProfileResponseMessage(byte[] data)
	{
		// Bytes 0-1 hold the profile version.
		version = readInt(data, 0, 2);
		
		profile = new UserId(data, 2);
		
		// Byte 3 is the id length, so the name-length byte sits at id length + 4. For example, a
		// 6-byte id puts it at 10 and the name at 11.
		int back = readInt(data, 2+1, 1) + 4;
		int len = readInt(data, back, 1);
		
		name = Utf8Codec.decode(data, back+1, len).toString();
		
		// Moves past the length byte and the name; with a 5-byte name the example above lands at
		// 16.
		back += len+1;
		
		// Any remaining bytes are an image type code followed by image data starting one byte
		// later. Otherwise image and bitmap stay null.
		if (back < data.length)
		{
			image = ImageType.fromCode(data[back]);
			// Android returns null here when the bytes cannot be decoded as an image.
			bitmap = BitmapFactory.decodeByteArray(data, back+1, data.length - back -1);
		}
	}
	
	public final String toString()
	{ return super.toString() + " " + profile.toString() + ") Ver=" + version + (image == null? " no Image" : image.toString()); }
	
	public final MessageType getType()
	{ return MessageType.LONG_PROFILE_RESPONSE; }
	
	public final
	UserId	getProfile()
	{ return profile; }
	
	public final
	int	getVersion()
	{ return version; }
	
	public final
	String	getName()
	{ return name; }
	
	public final
	Bitmap getBitmap()
	{ return bitmap; }
}
