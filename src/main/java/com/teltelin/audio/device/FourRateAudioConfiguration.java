/*
 * Default settings except that getSampleRate returns 4 instead of 8.
 */
package com.teltelin.audio.device;

public final class FourRateAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public int getSampleRate() {
		return 4;
	}

}
