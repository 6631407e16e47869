/*
 * Returns MODE_NORMAL as the in-call mode, skipping the default's reflective lookup.
 */
package com.teltelin.audio.device;

public final class ZeroModeAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public int getInCallAudioManagerMode() {
		return DefaultAudioConfiguration.MODE_NORMAL;
	}
}
