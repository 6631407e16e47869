/*
 * Supplies the baseline audio settings that the device-specific classes extend and that the
 * factory returns for unlisted devices. Most values are fixed constants. The player channel mask,
 * recorder source and in-call mode are resolved on every call by reading public static fields of
 * Android classes through reflection, and are not cached. When a field is missing, each lookup
 * logs and falls back to a local constant. getCommunicationMode defers to
 * getInCallAudioManagerMode, so a subclass overriding the latter changes both.
 */
package com.teltelin.audio.device;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.teltelin.DeviceDetector;
import com.teltelin.audio.GainProcessor;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.AudioConfig;

import java.lang.reflect.Field;

public class DefaultAudioConfiguration implements AudioConfiguration {
	/**
	 * Local mode values; MODE_IN_CALL is the fallback when MODE_IN_COMMUNICATION cannot be read.
	 */
	static final int MODE_NORMAL = 0;
	static final int MODE_IN_CALL = 2;

	/**
	 * Stream type values that subclasses return instead of platform constants.
	 */
	static final int STREAM_VOICE_CALL = 0;
	static final int STREAM_SYSTEM = 1;
	static final int STREAM_RING = 2;
	static final int STREAM_MUSIC = 3;

	/**
	 * AUDIO_SOURCE_MIC remains the recorder source below API level 11 or when the lookup fails.
	 */
	static final int AUDIO_SOURCE_MIC = 1;
	static final int AUDIO_SOURCE_VOICE_DOWNLINK = 3;

	/**
	 * Returned as the channel value whenever no platform constant is read or the lookup fails.
	 */
	static final int MONO = 2;
	
	public DefaultAudioConfiguration() {
	}

	@Override
	public boolean isHardwareAgcSupported() {
		return false;
	}

	@Override
	public boolean isSoftwareAecRequired() {
		return false;
	}

	@Override
	public int getSampleRate() {
		return 8;
	}

	@Override
	public int getRecorderMode() {
		return DefaultAudioConfiguration.MODE_NORMAL;
	}

	@Override
	public int getRecorderChannelConfiguration() {
		return DefaultAudioConfiguration.MONO;
	}

	@Override
	public int getPlayerChannelConfiguration(int sampleRateHz) {	
		// Stereo playback only for sample rates that support it
		if (isSampleRateSupported(sampleRateHz)) {
	    	int var;
	    	
			try {
				Class<AudioFormat> cls = AudioFormat.class;
				// Read by reflection so that the code still runs where the field is absent; any
				// exception yields MONO.
				Field field = cls.getField("CHANNEL_OUT_STEREO");
				var = field.getInt(null);
				
				LogManager.logger.debug("DefaultAudioConfiguration:getPlayerChannelConfiguration using CHANNEL_OUT_STEREO");
			} catch(Exception ex) {
				LogManager.logger.error("DefaultAudioConfiguration:getPlayerChannelConfiguration Unable to use CHANNEL_OUT_STEREO audio format");
				var = DefaultAudioConfiguration.MONO;
			}
			return var;		
		} else {
			return DefaultAudioConfiguration.MONO;
		}
	}

	@Override
	public int getPlayerBufferFactor() {
		return 1;
	}

	@Override
	public int getRecorderBufferFactor() {
		return 1;
	}

	@Override
	public int getMinVolume() {
		return -80;
	}

	@Override
	public int getMaxVolume() {
		return -40;
	}
	
	@Override
	public boolean isVoiceCallSupported() {
		return true;
	}

	@Override
	public boolean isEchoSuppressionEnabled() {
		return true;
	}
    
    public int getPlayerAudioSource() {
    	return DefaultAudioConfiguration.STREAM_SYSTEM;
    }

	@Override
	public int getBufferSize() {
		return 0;
	}

	@Override
	public int getRecorderAudioSource() {
		int var = DefaultAudioConfiguration.AUDIO_SOURCE_MIC; // in case anything fails use device MIC by default

		// VOICE_COMMUNICATION is looked up only from API level 11; below that the microphone
		// source stays.
		if (DeviceDetector.getApiLevel() >= 11)
		{
			try {
				Class<MediaRecorder.AudioSource> cls = MediaRecorder.AudioSource.class;
				Field field = cls.getField("VOICE_COMMUNICATION");
				var = field.getInt(null);
				LogManager.logger.info("DefaultAudioConfiguration:getRecorderAudioSource using VOICE_COMMUNICATION");
			} catch(Exception ex) {
				LogManager.logger.error("DefaultAudioConfiguration:getRecorderAudioSource Failed to find VOICE_COMMUNICATION." + ex.toString());
			}
		  }
		
		return var;
	}

	@Override
	public int getPlayerStreamType() {
		return DefaultAudioConfiguration.STREAM_VOICE_CALL;
	}

	@Override
	public boolean isAecEnabled() {
		return true;
	}

	@Override
	public boolean isSpeakerphoneRequired() {
		return false;
	}

	@Override
	public boolean isAutoGainEnabled() {
		return false;
	}

	@Override
	public int getInCallAudioManagerMode() {
		int var = DefaultAudioConfiguration.MODE_IN_CALL; // in case anything fails use MODE_IN_CALL by default

		// Uses the same API level 11 guard; on older platforms or on failure, the value 2 remains.
		if (DeviceDetector.getApiLevel() >= 11)
		{
			try {
				Class<AudioManager> cls = AudioManager.class;
				Field field = cls.getField("MODE_IN_COMMUNICATION");
				var = field.getInt(null);
				LogManager.logger.info("DefaultAudioConfiguration:getInCallAudioManagerMode using MODE_IN_COMMUNICATION");
			} catch(Exception ex) {
				LogManager.logger.error("DefaultAudioConfiguration:getInCallAudioManagerMode Failed to find MODE_IN_COMMUNICATION." + ex.toString());
			}
		  }
		
		return var;
	}

    /**
     * Subclasses that override only getInCallAudioManagerMode change this result too.
     */
    public int getCommunicationMode()
    {
    	return getInCallAudioManagerMode();
    }
    
    @Override
    public int getRecorderStreamType()
    {
    	return DefaultAudioConfiguration.STREAM_VOICE_CALL;
    }

    @Override
    public boolean isDirectAudioEnabled()
    {
    	return false;
    }
    
    @Override
    public boolean isHighQualityMode()
    {
    	return false;
    }

    /**
     * Always false here, so getPlayerChannelConfiguration returns MONO for every rate unless a
     * subclass overrides this, as the 8000 Hz configuration does.
     */
    @Override
	public boolean isSampleRateSupported(int sampleRateHz) {
		return false;
	}

	@Override
	public int getMicGain() {
		return -45;
	}

	@Override
	public boolean isDuplexSupported() {
		return true;
	}

	@Override
	public boolean isHeadsetRouted() {
		return false;
	}

	@Override
	public AudioConfig getVolumeSettings() {
		return new AudioConfig();
	}

	@Override
	public GainProcessor getRecorderSettings() {
		// Null means no recorder gain processor; several subclasses return one instead.
		return null;
	}
}
