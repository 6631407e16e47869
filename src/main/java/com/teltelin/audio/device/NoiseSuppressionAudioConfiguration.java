/*
 * Default settings changed to require the speakerphone, enable high quality mode and use a mic
 * gain of -105.
 */
package com.teltelin.audio.device;

public final class NoiseSuppressionAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public boolean isSpeakerphoneRequired() {
		return true;
	}
	
	@Override
    public boolean isHighQualityMode() {
    	return true;
    }

	@Override
	public int getMicGain() {
		return -105;
	}
}
