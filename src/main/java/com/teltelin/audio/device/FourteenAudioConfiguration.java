/*
 * Default settings changed for speakerphone use: buffer size 8 * 1024 = 8192, the voice downlink
 * recorder source, the music playback stream, AEC off but software AEC required, getSampleRate
 * returning 14, and player and recorder buffer factors of 2.
 */
package com.teltelin.audio.device;

public final class FourteenAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public int getBufferSize() {
		return 8 * 1024;
	}
	
	@Override
	public int getRecorderAudioSource() {
		return DefaultAudioConfiguration.AUDIO_SOURCE_VOICE_DOWNLINK;
	}
	
	@Override
	public int getPlayerStreamType() {
		return DefaultAudioConfiguration.STREAM_MUSIC;
	}
	
	@Override
	public boolean isAecEnabled() {
		return false;
	}
	
	@Override
	public boolean isSpeakerphoneRequired() {
		return true;
	}
	
	@Override
	public int getSampleRate() {
		return 14;
	}
	
	@Override
	public boolean isSoftwareAecRequired() {
		return true;
	}
	
	
    public int getPlayerBufferFactor()
    {
    	return 2;
    }
    
    @Override
	public int getRecorderBufferFactor() {
		return 2;
	}
}
