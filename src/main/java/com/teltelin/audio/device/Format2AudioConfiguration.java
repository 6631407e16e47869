/*
 * Default settings except that getSampleRate returns 2 instead of 8.
 */
package com.teltelin.audio.device;

public final class Format2AudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public int getSampleRate() {
		return 2;
	}	
}
