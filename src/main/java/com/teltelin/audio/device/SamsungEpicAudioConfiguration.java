/*
 * Default settings tuned for one device: the voice call playback stream, buffer size 8 * 1024,
 * software AEC, getSampleRate returning 22, a volume range of -100 to -60, a player buffer factor
 * of 2 and a recorder buffer factor of 1. The recorder source and both channel masks are read from
 * Android fields by reflection. Each one falls back to the parent method when its field is
 * missing.
 */
package com.teltelin.audio.device;

import android.media.AudioFormat;
import android.media.MediaRecorder;

import com.teltelin.logging.LogManager;

import java.lang.reflect.Field;

public final class SamsungEpicAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public int getPlayerStreamType() {
		return DefaultAudioConfiguration.STREAM_VOICE_CALL; // just Voice call streem by default
	}
	
	@Override
	public int getBufferSize() {
		return 8 * 1024;
	}
	
	@Override
	public boolean isSoftwareAecRequired() {
		return true;
	}

	@Override
	public int getSampleRate() {		
		return 22;
	}

	@Override
	public int getRecorderAudioSource() {		
    	int var;
    	
		try {
			Class<MediaRecorder.AudioSource> cls = MediaRecorder.AudioSource.class;
			Field field = cls.getField("VOICE_RECOGNITION");
			var = field.getInt(null);
			LogManager.logger.info("SamsungEpicAudioConfiguration: getRecorderAudioSource: using VOICE_RECOGNITION");
		} catch(Exception ex) {
			LogManager.logger.info("SamsungEpicAudioConfiguration: getRecorderAudioSource: Unable to use VOICE_RECOGNITION audio source");
			// Deferring to the parent keeps its choice between VOICE_COMMUNICATION and the
			// microphone.
			var = super.getRecorderAudioSource();
		}
		
		return var;
	}
	
	@Override
	public int getRecorderChannelConfiguration() {	
    	int var;
    	
		try {
			Class<AudioFormat> cls = AudioFormat.class;
			// Asks for the platform mono input mask instead of the parent's fixed MONO value,
			// which remains the fallback.
			Field field = cls.getField("CHANNEL_IN_MONO");
			var = field.getInt(null);
			LogManager.logger.info("SamsungEpicAudioConfiguration: getRecorderChannelConfiguration: using CHANNEL_IN_MONO");
		} catch(Exception ex) {
			LogManager.logger.info("SamsungEpicAudioConfiguration: getRecorderChannelConfiguration: Unable to use CHANNEL_IN_MONO audio format");
			var = super.getRecorderChannelConfiguration();
		}

		return var;		
	}
	
	@Override
	public int getPlayerChannelConfiguration(int sampleRate) {	
    	int var;
    	
		try {
			Class<AudioFormat> cls = AudioFormat.class;
			Field field = cls.getField("CHANNEL_OUT_MONO");
			var = field.getInt(null);
			LogManager.logger.info("SamsungEpicAudioConfiguration: getPlayerChannelConfiguration: using CHANNEL_OUT_MONO");
		} catch(Exception ex) {
			LogManager.logger.info("SamsungEpicAudioConfiguration: getPlayerChannelConfiguration: Unable to use CHANNEL_OUT_MONO audio format");
			// The sample rate matters only on this fallback; since isSampleRateSupported is not
			// overridden, the parent returns MONO.
			var = super.getPlayerChannelConfiguration(sampleRate);
		}

		return var;		
	}
	
	@Override
	public int getMinVolume() {
		return -100;
	}

	@Override
	public int getMaxVolume() {
		return -60;
	}
	
	@Override
	public int getPlayerBufferFactor() {
		return 2;
	}
	
	@Override
	public int getRecorderBufferFactor() {
		return 1;
	}
}
