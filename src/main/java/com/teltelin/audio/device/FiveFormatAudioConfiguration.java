/*
 * Default settings with getSampleRate returning 5 and direct audio turned on.
 */
package com.teltelin.audio.device;

public final class FiveFormatAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public int getSampleRate() {
		return 5;
	}

	@Override
	public boolean isDirectAudioEnabled() {
		return true;
	}
}
