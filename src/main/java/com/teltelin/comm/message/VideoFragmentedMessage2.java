/*
 * Carries one video frame fragment, either read from a stream or built from a slice of the
 * caller's array for sending. Both paths share an 11-byte header of sequence, timestamp, flags,
 * two parameters and frame size, which writeTo sends after the 'v' 'n' sub-header. Frames that are
 * read land in pooled buffers when small enough, so frameData may be longer than frameSize.
 */
package com.teltelin.comm.message;

import com.teltelin.logging.LogManager;
import com.teltelin.media.MediaPools;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VideoFragmentedMessage2 extends Message {
	
	protected byte[] frameData;
	
	protected int frameSize;
	protected byte flags;
	protected int sequence;
	
	private long timestamp;
	
	/**
	 * Start of the frame inside frameData; it stays zero for frames read from a stream.
	 */
	private int frameOffset;
	
	protected byte parameterA;
	
	protected byte parameterB;
	
	/**
	 * Leaves every field at its default value.
	 */
	public VideoFragmentedMessage2() {
		
	}
	
	public VideoFragmentedMessage2(DataInputStream in) {
		try {
			byte[] headerBuffer = new byte[11];
			in.readFully(headerBuffer);
			// Bytes 2 and 3 carry the timestamp and are not kept, so timestamp stays 0 for frames
			// read from a stream.
			sequence = readInt(headerBuffer, 0, 2);
			// Only the low three bits are flags, so 0xFD keeps 0x05.
			flags = (byte) (headerBuffer[4] & 0x07);
			
			parameterA = headerBuffer[5];
			parameterB = headerBuffer[6];
			
			frameSize = readInt(headerBuffer, 7, 4);
			
			// A negative size is rejected before any buffer is taken or any data is read.
			if (frameSize < 0) {
				throw new CommandFormatException("Invalid video frame size: " + frameSize);
			}
			
			// The pooled buffer must hold at least frameSize bytes; only the first frameSize bytes
			// belong to the frame.
			if (frameSize <= 1200) {
				frameData = MediaPools.getMediumBuffer();
				in.readFully(frameData, 0, frameSize);
			}
			else if (frameSize <= 7000) {
				frameData = MediaPools.getLargeBuffer();
				in.readFully(frameData, 0, frameSize);
			}
			else {
				LogManager.logger.error("VideoMediaFragmentedMessage: frame size exceeds pre-allocated data size, allocating new byte array");
				frameData = readFrame(in, frameSize);
			}
		}
		
		catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public VideoFragmentedMessage2(byte flags, byte[] frameData, int offset, int size, int paramA, int paramB, int streamId) {
		this.flags = flags;
		this.frameData = frameData;
		
		frameSize = size;
		
		frameOffset = offset;
		parameterA = (byte) paramA;
		parameterB = (byte) paramB;
		
		// The stream id travels in the sequence field, which forms the first two header bytes.
		sequence = streamId;
		
		// Only the low 16 bits of this time are sent.
		timestamp = System.currentTimeMillis();
	}
	
	@Override
	public final void writeTo(OutputStream out) {
		try {
			out.write('v');
			out.write('n');

			out.write((byte) (sequence & 0xFF));
			out.write((byte) (((sequence & 0xFF00) >> 8) & 0xFF));
			
			out.write((byte) (timestamp & 0xFF));
			out.write((byte) (((timestamp & 0xFF00) >> 8) & 0xFF));
			out.write((byte) (flags & 0x07));
			
			out.write(parameterA);
			out.write(parameterB);
			
			
			out.write((byte) (frameSize & 0xFF));
			out.write((byte) ((frameSize & 0xFF00) >> 8));
			out.write((byte) ((frameSize & 0xFF0000) >> 16));
			out.write((byte) ((frameSize & 0xFF000000L) >> 24));
			
			// Sends frameSize bytes starting at frameOffset, so that slice must lie inside
			// frameData.
			out.write(frameData, frameOffset, frameSize);
		}
		
		catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public MessageType getType() {
		return MessageType.VIDEO_FRAGMENTED;
	}
	
	public final byte[] getFrameData() {
		return frameData;
	}
	
	public final int getFrameSize() {
		return frameSize;
	}
	
	public final byte getFlags() {
		return flags;
	}
	
	public final int getSequence() {
		return sequence;
	}
	
	public final byte getParameterA() {
		return parameterA;
	}
	
	public final byte getParameterB() {
		return parameterB;
	}

	//reads the frame in chunks so that memory grows only with the data actually received
	private static byte[] readFrame(DataInputStream in, int size) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream(8192);
		byte[] chunk = new byte[8192];
		int remaining = size;
		// readFully throws EOFException if the stream ends before size bytes arrive, so no partial
		// frame is returned.
		while (remaining > 0) {
			int count = Math.min(remaining, chunk.length);
			in.readFully(chunk, 0, count);
			frame.write(chunk, 0, count);
			remaining -= count;
		}
		return frame.toByteArray();
	}

	//throws the given throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
