/*
 * Default settings with the normal audio manager mode and the voice call value as player source.
 * Because only 8000 counts as supported, getPlayerChannelConfiguration(8000) tries
 * CHANNEL_OUT_STEREO, while 16000 gets MONO.
 */
package com.teltelin.audio.device;

public final class Rate8000AudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public int getInCallAudioManagerMode() {
		return DefaultAudioConfiguration.MODE_NORMAL;
	}

	@Override
	public int getPlayerAudioSource() {
		return DefaultAudioConfiguration.STREAM_VOICE_CALL;
	}

	@Override
	public boolean isSampleRateSupported(int rate) {
		return rate == 8000;
	}
}
