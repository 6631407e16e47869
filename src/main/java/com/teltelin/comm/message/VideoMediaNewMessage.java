/*
 * Parses a video frame with a 10-byte header and places the frame bytes in a pooled buffer chosen
 * by size, or in a new array when the frame is too large for the pools. The sequence, flags,
 * length and data fields set here belong to the superclass.
 */
package com.teltelin.comm.message;

import com.teltelin.logging.LogManager;
import com.teltelin.media.MediaPools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public final class VideoMediaNewMessage
extends VideoMediaMessage
{
	/**
	 * Header byte 5, kept whole, unlike the masked flags.
	 */
	private byte flags2;
	
	public VideoMediaNewMessage(DataInputStream stream) throws IOException, CommandFormatException
	{
		byte[] header = new byte[10];
		stream.readFully(header, 0, header.length);
		
		// Bytes 0-1 hold the sequence number and bytes 2-3 are skipped.
		sequence = readInt(header, 0, 2);
		// Only the low three bits of byte 4 are kept as flags.
		flags = (byte)(header[4] & 0x7);
		flags2 = header[5];
		// Bytes 6-9 hold the frame length. A negative value is rejected before any buffer is used.
		length = readInt(header, 6, 4);
		
		if (length < 0)
			throw new CommandFormatException("VideoMediaMessage: bad frame size(" + length + "B,#" + sequence + ")");
		
		// Frames up to 1200 bytes use a medium pooled buffer and those up to 7000 use a large one.
		// Only the first length bytes of data come from this frame.
		if (length <= 1200)
		{
			data = MediaPools.getMediumBuffer();
			stream.readFully(data, 0, length);
		}
		else if (length <= 7000)
		{
			data = MediaPools.getLargeBuffer();
			stream.readFully(data, 0, length);
		}
		else
		{
			LogManager.logger.error("VideoMediaMessage: frame size(" + length + "B,#" + sequence + ") exceeds pre-allocated data size, allocating new byte array");
			data = readFrame(stream, length);
		}
	}
	
	/**
	 * Reads exactly size bytes in 8 KB chunks and returns them as a new array. For example, 20000
	 * bytes take at least three reads, of 8192, 8192 and 3616 bytes.
	 */
	private static byte[] readFrame(DataInputStream stream, int size) throws IOException
	{
		// The starting capacity is capped at 64 KB, so a large declared size does not allocate its
		// full length up front.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 65536));
		byte[] chunk = new byte[8192];
		int remaining = size;
		while (remaining > 0)
		{
			int n = stream.read(chunk, 0, Math.min(chunk.length, remaining));
			// End of stream before size bytes have arrived throws instead of returning a short
			// frame.
			if (n < 0)
				throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	public final MessageType getType()
	{
		return MessageType.VIDEO_MEDIA_NEW;
	}
	
	public final byte getFlags2()
	{
		return flags2;
	}
}
