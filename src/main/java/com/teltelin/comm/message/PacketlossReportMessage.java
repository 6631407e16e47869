/*
 * Holds one packet loss report, either built from values for sending or read from a 10-byte
 * payload made of a two-byte stream id, six one-byte measures and a two-byte interval. The value
 * constructor stores the interval in seconds and the stream constructor stores it in milliseconds.
 */
package com.teltelin.comm.message;

import java.io.DataInputStream;
import java.io.OutputStream;

public final class PacketlossReportMessage extends Message {
	private int streamId;
	private int audioLoss;
	private int videoLoss;
	private int lossRate;
	private int jitter;
	private int delay;
	private int burstLoss;
	private int intervalMillis;
	
	public PacketlossReportMessage(int streamId, int audioLoss, int videoLoss,
			int lossRate, int jitter, int delay, int burstLoss,
			int intervalMillis) {
		super();
		this.streamId = streamId;
		this.audioLoss = audioLoss;
		this.videoLoss = videoLoss;
		this.lossRate = lossRate;
		this.jitter = jitter;
		this.delay = delay;
		this.burstLoss = burstLoss;
		// Integer division drops the remainder, so 5999 ms is stored as 5, the unit that writeTo
		// sends.
		this.intervalMillis = intervalMillis / 1000;
	}
	
	public PacketlossReportMessage(DataInputStream in) {
		try {
			//<streamid 2><audioLossIndex 1><videolossIndex 1><lossRate 1><jitter 1>
			//<delay 1><burstLoss 1><intervalSeconds 2>
			byte[] buffer = new byte[10];
			
			// readFully waits for all 10 bytes and throws EOFException if the stream ends first;
			// rethrow passes that on unchecked.
			in.readFully(buffer);
			
			streamId = readInt(buffer, 0, 2);
			// Masking with 0xFF turns the signed byte into 0 to 255, so 0xC8 reads as 200 rather
			// than -56.
			audioLoss = buffer[2] & 0xFF;
			videoLoss = buffer[3] & 0xFF;
			lossRate = buffer[4] & 0xFF;
			jitter = buffer[5] & 0xFF;
			delay = buffer[6] & 0xFF;
			burstLoss = buffer[7] & 0xFF;
			intervalMillis = readInt(buffer, 8, 2); 
			// The wire value is in seconds; 5 becomes 5000 here, so getIntervalMillis returns
			// milliseconds for reports read from a stream.
			intervalMillis *= 1000;
		}
		
		catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public final void writeTo(OutputStream out) {
		try {
			//write the feature specfic sub header (v - video 'p' packetloss report)
			out.write('v');
			out.write('p');
			
			//packet loss report payload consists of 
			//<streamId 2bytes><audioLossRatio 1><videoLossRatio 1 ><lossRatio 1 ( 0 - 255)>
			//<jitter 1><delayMs 1><burstLoss 1 (0 - 255)><intervalSeconds 2 bytes>
			
			out.write((byte) (streamId & 0xFF));
			// The high byte of the stream id follows the low byte, and any bits above 16 are
			// dropped.
			out.write((byte)((streamId & 0xFF00) >> 8));
			
			// Each one-byte field keeps only its low 8 bits, so a value of 300 is sent as 44.
			out.write( (byte) (audioLoss & 0xFF));
			out.write( (byte) (videoLoss & 0xFF));
			out.write( (byte) (lossRate & 0xFF));
			out.write( (byte) (jitter & 0xFF));
			out.write( (byte) (delay & 0xFF));
			out.write( (byte) (burstLoss & 0xFF));
			// The interval field goes out as its low 16 bits, low byte first, in the unit the
			// field currently holds.
			out.write( (byte) (intervalMillis & 0xFF));
			out.write( (byte) ((intervalMillis & 0xFF00) >> 8));
		}
		
		catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public final MessageType getType() {
		return MessageType.PACKETLOSS_REPORT;
	}
	
	@Override
	public final String toString() {
		return super.toString();
	}

	public final int getAudioLoss() {
		return audioLoss;
	}

	public final int getVideoLoss() {
		return videoLoss;
	}

	public final int getLossRate() {
		return lossRate;
	}

	public final int getJitter() {
		return jitter;
	}

	public final int getDelay() {
		return delay;
	}

	public final int getBurstLoss() {
		return burstLoss;
	}

	public final int getStreamId() {
		return streamId;
	}

	public final int getIntervalMillis() {
		return intervalMillis;
	}

	//throws the given throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
