/*
 * Models one audio packet, either parsed from an incoming stream or built from encoded audio to be
 * sent. The first byte packs a codec index and a frame count, which together fix how many audio
 * bytes follow. Outgoing packets take their sequence numbers from a counter shared by all
 * instances. writeTo emits the header and audio only when the codec mapped to a non-zero frame
 * type.
 */
package com.teltelin.comm.message;

import com.teltelin.AudioCodec;
import com.teltelin.audio.AudioCodecsManager;
import com.teltelin.logging.LogManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class AudioPacketMessage
extends Message
{
	/**
	 * Next sequence number for outgoing packets, shared by all instances; it runs from 1 to 65535
	 * and then wraps to 1.
	 */
	private static int sequence = 1;
	private byte frameType;
	private int frameCount;
	private int sequenceNumber;
	private byte[] audioData;
	private AudioCodec codec;
	private long timestamp;
	
	public AudioPacketMessage(DataInputStream stream) throws IOException
	{
		int i = stream.read();
		frameType = (byte)i;
		// Only the low 7 bits encode codec and frame count: tens give the codec index and units
		// give the frame count. For example, 24 gives codec index 2 and 4 frames.
		i = (byte)(i & Byte.MAX_VALUE);
		frameCount = (byte)(i % 10);
		byte b = (byte)(i / 10);
		int j = 0;
		
		// An out-of-range codec index leaves the payload length at zero, so no audio bytes are
		// read.
		if (b >= AudioCodecsManager.frameSizes.length)
		{
			LogManager.logger.warn("AudioPacketMessage:getAudioPackSize Bad codec byte: Type=" + b);
			codec = AudioCodec.INVALID_AUDIO;
		}
		else
		{
			codec = AudioCodecsManager.supportedModes[b];
			j = AudioCodecsManager.frameSizes[b] * frameCount;
		}
		
		byte[] header = new byte[4];
		stream.readFully(header);
		// Header bytes 0-1 are skipped here. Bytes 2-3 hold the sequence number, low byte first.
		sequenceNumber = (header[2] & 0xFF) + ((header[3] & 0xFF) << 8);
		audioData = new byte[j];
		stream.readFully(audioData, 0, audioData.length);
	}
	
	public AudioPacketMessage(AudioCodec codecType, byte[] data, int offset, int length)
	{
		if (codecType == null)
			LogManager.logger.warn("null codec type in AudioPacketMessage(TCodecType codec, byte[] audioData, int offset, int length)");
		
		codec = codecType;
		audioData = new byte[length];
		System.arraycopy(data, offset, audioData, 0, length);
		// The number is taken before the increment, so the first packet gets 1.
		sequenceNumber = (sequence++);
		
		byte b;
		
		AudioCodec currentCodec = codec;
		if (currentCodec == null)
		{
			LogManager.logger.warn("null codec type in prepareFrame(TCodecType type)");
			b = 0;
		}
		else
		{
			switch (currentCodec)
			{
				case MODE_AMR_4_75: 
					b = com.teltelin.comm.protocol.AudioCodec.AMR_4_75_4.asByte();
					break;
				case MODE_AMR_12_2: 
					b = com.teltelin.comm.protocol.AudioCodec.AMR_12_2_4.asByte();
					break;
				case MODE_SPEEX_8: 
					b = com.teltelin.comm.protocol.AudioCodec.SPEEX_8_4.asByte();
					break;
				case MODE_SPEEX_15: 
					b = com.teltelin.comm.protocol.AudioCodec.SPEEX_15_4.asByte();
					break;
				default: 
					b = 0;
			}
			// The protocol byte uses the same tens/units packing as incoming packets, so its units
			// digit is the frame count.
			frameCount = (b % 10);
		}
		frameType = b;
		// The wrap runs after assignment, so 65535 is still handed out before the counter returns
		// to 1.
		if (sequence >= 65536)
			sequence = 1;
		timestamp = System.currentTimeMillis();
	}
	
	public final void writeTo(OutputStream out) throws IOException
	{
		if (frameType != 0)
		{
			out.write(65);
			out.write(frameType);
			// Only the low 16 bits of the send time go out, low byte first, followed by the
			// sequence number in the same byte order.
			out.write((byte)(int)(timestamp & 0xFF));
			out.write((byte)(int)((timestamp & 0xFF00) >> 8 & 0xFF));
			out.write(sequenceNumber & 0xFF);
			out.write((sequenceNumber & 0xFF00) >> 8 & 0xFF);
			out.write(audioData);
		}
	}
	
	public final MessageType getType()
	{
		return MessageType.AUDIO_PACKET;
	}
	
	public final int getSequenceNumber()
	{
		return sequenceNumber;
	}
	
	public final byte[] getAudioData()
	{
		return audioData;
	}
	
	public final AudioCodec getCodec()
	{
		return codec;
	}
	
	public final int getFrameCount()
	{
		return frameCount;
	}
}
