/*
 * Reads a video fragment: a 12-byte header, then frameSize bytes of frame data. The data goes into
 * a pooled buffer when small enough, or into a freshly read array otherwise.
 */
package com.teltelin.comm.message;

import com.teltelin.media.MediaPools;
import com.teltelin.logging.LogManager;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public final class VideoFragmentedMessage
	extends VideoFragmentedMessage2
{

	@Override
	public final MessageType getType()
	{
		return MessageType.VIDEO_FRAGMENTED_NEW;
	}

	public final byte getChannelFlags()
	{
		return channelFlags;
	}

	public VideoFragmentedMessage(DataInputStream istream)
	{
		try
		{
			byte[] headerBytes = new byte[12];
			istream.readFully(headerBytes);
			// Bytes 0 and 1 give the sequence, the low three bits of byte 4 the flags, bytes 5 to
			// 7 single values and bytes 8 to 11 the frame size; bytes 2 and 3 are not read.
			this.sequence = readInt(headerBytes, 0, 2);
			this.flags = (byte)(headerBytes[4] & 0x7);
			this.channelFlags = headerBytes[5];
			this.parameterA = headerBytes[6];
			this.parameterB = headerBytes[7];
			
			this.frameSize = readInt(headerBytes, 8, 4);
			// Pooled buffers may be longer than the frame, so frameSize, not the array length,
			// marks the end of the data; a negative size picks the medium buffer, and readFully
			// then throws.
			if (frameSize <= 1200)
				frameData = MediaPools.getMediumBuffer();
			else if (frameSize <= 7000)
				frameData = MediaPools.getLargeBuffer();
			else 
			{
				LogManager.logger.warn("VideoMediaFragmentedMessage: frame size exceeds pre-allocated data size, allocating new byte array");
				frameData = readFrame(istream, frameSize);
			}	
			// Oversized frames were already filled by readFrame, so only pooled buffers are read
			// here.
			if (frameSize <= 7000)
				istream.readFully(frameData, 0, frameSize);
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	// reads the frame in chunks so the buffer only grows with the data actually received
	private static byte[] readFrame(DataInputStream in, int size) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream(8192);
		byte[] chunk = new byte[8192];
		int remaining = size;
		while (remaining > 0)
		{
			// A 20000-byte frame takes at least three reads of up to 8192 bytes each.
			int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0)
				throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	private byte channelFlags;

}
