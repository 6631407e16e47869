/*
 * Default settings with the normal audio manager mode and duplex reported as unsupported.
 */
package com.teltelin.audio.device;

public final class NoEchoAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public int getInCallAudioManagerMode() {
		return DefaultAudioConfiguration.MODE_NORMAL;
	}

	@Override
	public boolean isDuplexSupported() {
		return false;
	}	
}
