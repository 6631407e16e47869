/*
 * Default settings for speakerphone use: the normal audio manager mode, AudioConfig built with 0.3
 * and 1/20 (0.05), auto gain, software AEC, a player buffer factor of 4 and a recorder buffer
 * factor of 2.
 */
package com.teltelin.audio.device;

import com.teltelin.media2.AudioConfig;

public final class LowGainAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public boolean isSpeakerphoneRequired() {
		return true;
	}
	
	@Override
	public int getInCallAudioManagerMode() {
		return DefaultAudioConfiguration.MODE_NORMAL;
	}
	
	@Override
	public AudioConfig getVolumeSettings() {
		return new AudioConfig(0.3F, 1.0F / 20.0F, false);
	}
	
	@Override
	public boolean isAutoGainEnabled() {
		return true;
	}

	@Override
	public boolean isSoftwareAecRequired() {
		return true;
	}

    public int getPlayerBufferFactor()
    {
    	return 4;
    }
    
	@Override
	public int getRecorderBufferFactor() {
		return 2;
	}
}
