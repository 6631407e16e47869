/*
 * Default settings changed to the normal audio manager mode (which getCommunicationMode also
 * returns), the music playback stream, the ring value for the recorder stream, auto gain and
 * direct audio, with getSampleRate returning 4.
 */
package com.teltelin.audio.device;

public final class FourChannelAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public int getInCallAudioManagerMode() {
		return DefaultAudioConfiguration.MODE_NORMAL;
	}
	
	@Override
	public int getPlayerStreamType() {
		return DefaultAudioConfiguration.STREAM_MUSIC;
	}
	
	@Override
	public boolean isAutoGainEnabled() {
		return true;
	}
	
	@Override
	public int getRecorderStreamType() {
		return DefaultAudioConfiguration.STREAM_RING;
	}

	@Override
	public boolean isDirectAudioEnabled() {
		return true;
	}

	@Override
	public int getSampleRate() {
		return 4;
	}
}
