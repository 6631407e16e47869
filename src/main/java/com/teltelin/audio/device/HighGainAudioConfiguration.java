/*
 * Default settings changed for speakerphone use: the music playback stream, auto gain, software
 * AEC, high quality mode, a player buffer factor of 6, getSampleRate returning 22 and a mic gain
 * of -105.
 */
package com.teltelin.audio.device;

import com.teltelin.audio.GainProcessor;
import com.teltelin.media2.AudioConfig;

public final class HighGainAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public int getPlayerStreamType() {
		return DefaultAudioConfiguration.STREAM_MUSIC;
	}
	
	@Override
	public int getRecorderAudioSource() {
		// The literal 3 equals the parent's AUDIO_SOURCE_VOICE_DOWNLINK.
		return 3;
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
    	return 6;
    }
    
	@Override
	public int getRecorderBufferFactor() {
		return 1;
	}
	
	@Override
	public boolean isSpeakerphoneRequired() {
		return true;
	}
	
	@Override
	public int getSampleRate() {
		return 22;
	}
	
	@Override
    public boolean isHighQualityMode() {
    	return true;
    }
	
	@Override
	public int getMicGain() {
		return -105;
	}
	
	@Override
	public AudioConfig getVolumeSettings() {
		// The first argument, 1.0F / 5.0F, evaluates to 0.2.
		return new AudioConfig(1.0F / 5.0F, 0.1F, true);
	}
	
	@Override
	public GainProcessor getRecorderSettings() {
		// Unlike the default's null, this gives callers a GainProcessor.
		return new GainProcessor(4, false);
	}
}
