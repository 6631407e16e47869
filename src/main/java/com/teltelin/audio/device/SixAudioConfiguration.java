/*
 * Default settings except that getSampleRate returns 6 instead of 8.
 */
package com.teltelin.audio.device;

public final class SixAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public int getSampleRate() {
		return 6;
	}

}
