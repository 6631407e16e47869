/*
 * Keeps one speech level limiter, built from fixed defaults or from a caller-given power,
 * threshold and enabled flag with the third value zero, and hands out new limiters built from it.
 */
package com.teltelin.media2;

import com.teltelin.audio.SpeechLevelLimiter;

public final class AudioConfig {
	
	private ForwardingSink primaryListener = new OutputForwarder(this);
	private ForwardingSink secondaryListener = new InputForwarder(this);
	SpeechLevelLimiter audioProcessor;
	
	public AudioConfig() {
		this.audioProcessor = new SpeechLevelLimiter(0.2f, 0.1f, 0.05f, false);
	}
	
	public AudioConfig(final float power, final float threshold, final boolean enabled) {
		this.audioProcessor = new SpeechLevelLimiter(power, threshold, 0.0f, enabled);
	}
	
	public final SpeechLevelLimiter copyProcessor() {
		return new SpeechLevelLimiter(audioProcessor);
	}
}
