package com.teltelin.audio;

/**
 *
 * Implementation of AudioConfigBase Class - provides default values
 *
 */
public final class DefaultAudioConfig extends AudioConfigBase {

	private static final int BUFFER_SIZE = 200;
	private static final int PLAYER_BUFFER_FACTOR = 3;
	private static final int RECORDER_BUFFER_FACTOR = 4;
	private static final int MICGAIN = 9;
	private static final int RECORDER_MODE = 2;
	private static final int MIN_VOL = 9;
	private static final int MAX_VOL = 20;
	private static final int ECHO_SUPPRESS = 8;
	private static final int HIGH_QUALITY_MODE = 1;
	private static final int SAMPLE_RATE = 2;
    /**
     * Auto gain is off by default, so with the speaker on at init the earpiece gets the
     * pass-through stage and echo state follows routing.
     */
    private static final boolean AUTO_GAIN_ENABLED = false;

	public DefaultAudioConfig() {
		bufferSize = BUFFER_SIZE;
		playerBufferFactor = PLAYER_BUFFER_FACTOR;
		recorderBufferFactor = RECORDER_BUFFER_FACTOR;
		minVolume = MIN_VOL;
		maxVolume = MAX_VOL;
		micGain = MICGAIN;
		recorderMode = RECORDER_MODE;
		echoSuppressLevel = ECHO_SUPPRESS;
		// The flag is stored as an int, 1 for enabled and 0 for disabled.
		autoGainEnabled = AUTO_GAIN_ENABLED ? 1 : 0;
		sampleRate = SAMPLE_RATE;
		highQualityMode = HIGH_QUALITY_MODE;
	}
}
