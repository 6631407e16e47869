/*
 * Decodes the user's own long profile: a version followed by an optional image.
 */
package com.teltelin.comm.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teltelin.ImageType;
import com.teltelin.logging.LogManager;

public final class LongSelfProfileMessage
extends Message
{
	private Bitmap bitmap;
	private int    version;
	private ImageType image;
	
	public
	LongSelfProfileMessage(byte[] data)
	{
		// Bytes 0-1 hold the version. A payload of only those two bytes leaves image and bitmap
		// null.
		version = readInt(data, 0, 2);
		if (2 < data.length)
		{
			// Byte 2 is the image type code, and the image bytes run from 3 to the end.
			image = ImageType.fromCode(data[2]);
			bitmap = BitmapFactory.decodeByteArray(data, 3, data.length - 3);
		}
		LogManager.logger.debug("LongSelfProfileMessage(V=" + version + ")");
	}
	
	public final MessageType getType()
	{ return MessageType.LONG_SELF_PROFILE; }
	
	public final
	int	getVersion()
	{ return version; }
	
	public final
	Bitmap getBitmap()
	{ return bitmap; }
}
