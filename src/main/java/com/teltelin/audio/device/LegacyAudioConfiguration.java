/*
 * Default settings except that the recorder mode is MODE_IN_CALL; the AGC override repeats the
 * default's false.
 */
package com.teltelin.audio.device;

public final class LegacyAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public boolean isHardwareAgcSupported() {
		return false;
	}

	@Override
	public int getRecorderMode() {
		return DefaultAudioConfiguration.MODE_IN_CALL;
	}
}
