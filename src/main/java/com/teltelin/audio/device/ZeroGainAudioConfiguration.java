/*
 * Default settings with speakerphone required, getSampleRate returning 22 and a normal
 * communication mode; getInCallAudioManagerMode keeps the default lookup.
 */
package com.teltelin.audio.device;

public final class ZeroGainAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public boolean isSpeakerphoneRequired() {
		return true;
	}
	
	@Override
	public int getCommunicationMode() {
		return DefaultAudioConfiguration.MODE_NORMAL;
	}
	
	@Override
	public int getSampleRate() {
		return 22;
	}
}
