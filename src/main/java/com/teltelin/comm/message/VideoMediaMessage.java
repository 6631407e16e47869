/*
 * Video frame message. The sending constructor takes a buffer slice and stamps the current time;
 * the stream constructor reads a header and body. writeTo sends 'v','m' (118, 109), then sequence,
 * timestamp bytes, flags, length and the frame bytes. Received frames go into pooled MediaPools
 * buffers when they fit, otherwise into a new array.
 */
package com.teltelin.comm.message;

import com.teltelin.logging.LogManager;
import com.teltelin.media.MediaPools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;

public class VideoMediaMessage extends Message {

	/**
	 * Number of frame bytes; a pooled data array can be longer than this.
	 */
	protected int length;

	/**
	 * Start of the frame within data; stays 0 for frames read from a stream.
	 */
	private int offset;

	protected int sequence;

	private long timestamp;

	protected byte flags;

	protected byte[] data;

	public VideoMediaMessage() {

	}

	public VideoMediaMessage(byte flags, byte[] data, int offset, int length, int sequenceNumber) {
		this.flags = flags;
		this.data = data;
		this.length = length;
		this.offset = offset;
		this.sequence = sequenceNumber;
		this.timestamp = System.currentTimeMillis();
	}

	public VideoMediaMessage(DataInputStream dataInputStream) throws IOException {
		// Header layout: sequence in bytes 0–1, flags in the low three bits of byte 4, length in
		// bytes 5–8. Bytes 2–3 are read but not used.
		byte[] HEADER = new byte[9];
		dataInputStream.readFully(HEADER);
		this.sequence = readInt(HEADER, 0, 2);
		this.flags = (byte) (HEADER[4] & 0x07);
		this.length = readInt(HEADER, 5, 4);
		if (this.length < 0) {
			throw new IOException("VideoMediaMessage: invalid frame size(" + this.length + "B,#" + this.sequence + ")");
		}
		// Length picks the buffer: up to 1200 bytes a medium pooled buffer, up to 7000 a large
		// one, above that a fresh array. For example, 5000 takes a large pooled buffer.
		if (this.length <= 1200) {
			this.data = MediaPools.getMediumBuffer();
			dataInputStream.readFully(this.data, 0, this.length);
		}
		else if (this.length <= 7000) {
			this.data = MediaPools.getLargeBuffer();
			dataInputStream.readFully(this.data, 0, this.length);
		}
		else {
			LogManager.logger.warn("VideoMediaMessage: frame size(" + this.length + "B,#" + this.sequence + ") exceeds pre-allocated data size, allocating new byte array");
			this.data = readFrame(dataInputStream, this.length);
		}
	}

	private static byte[] readFrame(DataInputStream in, int size) throws IOException {
		// Reading in 8 KB chunks into a growing buffer means a large declared length only costs
		// memory as bytes actually arrive. A stream that ends early throws EOFException.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] chunk = new byte[8192];
		int remaining = size;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public final void writeTo(OutputStream os) throws IOException {
		os.write(118);
		os.write(109);
		os.write((byte) (this.sequence & 0xFF));
		// Sequence goes out low byte first, and only its low 16 bits are sent.
		os.write((byte) (0xFF & (this.sequence & 0xFF00) >> 8));

		os.write((byte) (int) (0xFFFFFFFF & this.timestamp));
		os.write((byte) (int) (0xFFFFFFFF & (this.timestamp & 0xFF00) >> 8));

		os.write((byte) (0x7 & flags));
		// Length goes out as four bytes, low byte first, matching the header the stream
		// constructor reads.
		os.write((byte) (this.length & 0xFF));
		os.write((byte) ((this.length & 0xFF00) >> 8));
		os.write((byte) ((this.length & 0xFF0000) >> 16));
		os.write((byte) ((this.length & 0xFF000000) >> 24));

		os.write(this.data, this.offset, this.length);
	}

	public String toString() {
		return super.toString();
	}

	public MessageType getType() {
		return MessageType.VIDEO_MEDIA;
	}

	/**
	 * This is the backing array itself. Only length bytes starting at offset belong to the frame.
	 */
	public final byte[] getData() {
		return this.data;
	}

	public final int getLength() {
		return this.length;
	}

	public final byte getFlags() {
		return this.flags;
	}

	public final int getSequence() {
		return this.sequence;
	}

}
