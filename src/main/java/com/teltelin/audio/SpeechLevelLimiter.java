/*
 * Attenuates captured 16-bit little-endian samples in place once the mic level has stayed quiet
 * relative to its running peak for more than holdFrames frames. This happens only while playback
 * speech is active or playback mode was set. processPlayback tracks a separate playback peak that
 * drives speechActive, so both directions must pass through the same instance.
 */
package com.teltelin.audio;

import com.teltelin.media2.MediaData;

/**
 * SpeechLevelLimiter
 * 
 * The SpeechLevelLimiter tracks the peak level of the mic input and attenuates the captured frame once the
 * level has stayed below a fraction of the peak for more than a number of frames, while playback speech is
 * active (or always, in playback mode).
 */
public final class SpeechLevelLimiter implements AudioProcessor {
	
	private float threshold;
	private float playbackThreshold;
	private float attenuation;
	private int holdFrames;
	/**
	 * Running peaks never decay, so one loud frame raises the quiet bar for the rest of the
	 * instance's life.
	 */
	private short peakLevel = 0;
	private int quietCount = 0;
	
	private short peakPlayback = 0;
	private int quietPlaybackCount = 0; 
	
	/**
	 * Set by processPlayback and read by processCapture.
	 */
	private boolean speechActive = false;
	private boolean playbackActive = false;
	
	
	public SpeechLevelLimiter(float th, float pth, float attn, boolean playbackMode) {
		threshold = th;
		playbackThreshold = pth;
		attenuation = attn;
		holdFrames = 5;
		playbackActive = playbackMode;
	}
	
	/**
	 * Copies the settings only; the peaks, counters and speechActive start at zero or false.
	 */
	public SpeechLevelLimiter(SpeechLevelLimiter other) {
		this.threshold = other.threshold;
		this.playbackThreshold = other.playbackThreshold;
		this.attenuation = other.attenuation;
		this.holdFrames = other.holdFrames;
		this.playbackActive = other.playbackActive;
	}
	
	@Override
	public final MediaData processCapture(MediaData m) {

		short currLevel = 0;
		byte[] data = m.getPayload();
		int dataIndex = m.getPayloadOffset();
		int dataSize = m.getPayloadLength();
		
		// The bound stops one byte early so that x+1 stays in range, and an odd trailing byte is
		// skipped. Only positive samples can raise currLevel above its start of 0.
		for (int x = dataIndex; x < (dataIndex + dataSize - 1); x+=2) {
			short val = (short) ((data[x] & 0x00FF) | ((data[x + 1] << 8) & 0xFF00));
			if (val > currLevel) {
				currLevel = val;
			}
		}
		
		if (currLevel > peakLevel) {
			peakLevel = currLevel;
		}
		
		// Example: with peak 10000 and threshold 0.5, frames under 5000 count as quiet, and the
		// sixth one in a row (count 6 > 5) is attenuated.
		if (currLevel < (peakLevel * threshold)) {
			quietCount++;
		} else {
			quietCount = 0;
		}
		
		if ((quietCount > holdFrames) && (speechActive || playbackActive)) {
			byte[] data2 = m.getPayload();
			int dataIndex2 = m.getPayloadOffset();
			int dataSize2 = m.getPayloadLength();
			for (int x = dataIndex2; x < (dataIndex2 + dataSize2 - 1); x+=2) {
				short val = (short) ((data2[x] & 0x00FF) | ((data2[x + 1] << 8) & 0xFF00));
				
				// The cast truncates toward zero, so 1001 with attenuation 0.5 becomes 500.
				val = (short)(val * attenuation);
	
				data2[x] = (byte)(val & 0x00FF);
				data2[x + 1] = (byte)((val & 0xFF00) >> 8);
			}
		} 
		
		return m;
	}
	
	
	//play back frame to estimate peak
	@Override
	public final MediaData processPlayback(MediaData m) {

		short currLevel = 0;
		byte[] data = m.getPayload();
		int dataIndex = m.getPayloadOffset();
		int dataSize = m.getPayloadLength();
		
		for (int x = dataIndex; x < (dataIndex + dataSize - 1); x+=2) {
			short val = (short) ((data[x] & 0x00FF) | ((data[x + 1] << 8) & 0xFF00));
			if (val > currLevel) {
				currLevel = val;
			}
		}
		
		if (currLevel > peakPlayback) {
			peakPlayback = currLevel;
		}
		
		if (currLevel < (peakPlayback * playbackThreshold)) {
			quietPlaybackCount++;
			// speechActive clears after 30 quiet playback frames in a row, but any frame at or
			// above the bar sets it again at once.
			if (quietPlaybackCount >= 30) {
				speechActive = false;
			}
		} else {
			quietPlaybackCount = 0;
			speechActive = true;
		}

		return m;
	}


}
