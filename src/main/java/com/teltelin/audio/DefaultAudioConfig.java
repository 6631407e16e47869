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
		updateInterval = BUFFER_SIZE;
		initialMinSize = PLAYER_BUFFER_FACTOR;
		underrunThreshold = RECORDER_BUFFER_FACTOR;
		minSizeLimit = MIN_VOL;
		maxSizeLimit = MAX_VOL;
		overflowThreshold = MICGAIN;
		minSizeFloor = RECORDER_MODE;
		initialMaxSize = ECHO_SUPPRESS;
		// The flag is stored as an int, 1 for enabled and 0 for disabled; 0 leaves the floor to
		// the twice-minSize rule.
		maxSizeFloor = AUTO_GAIN_ENABLED ? 1 : 0;
		maxSizeStep = SAMPLE_RATE;
		minSizeStep = HIGH_QUALITY_MODE;
	}
}
