/*
 * Default settings with GainProcessor(2, false) for recording, software AEC, a recorder buffer
 * factor of 2, and the voice recognition recorder source resolved by reflection.
 */
package com.teltelin.audio.device;

import android.media.MediaRecorder;

import com.teltelin.audio.GainProcessor;
import com.teltelin.logging.LogManager;

import java.lang.reflect.Field;

public final class ThunderboltAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public GainProcessor getRecorderSettings() {
		return new GainProcessor(2, false);
	}

	@Override
	public boolean isSoftwareAecRequired() {
		return true;
	}
	
	@Override
	public int getPlayerBufferFactor() {
		// Matches the default's value of 1.
		return 1;
	}
	
	@Override
	public int getRecorderBufferFactor() {
		return 2;
	}
	
	@Override
    public int getRecorderAudioSource() {
    	int var;
    	
		try {
			Class<MediaRecorder.AudioSource> cls = MediaRecorder.AudioSource.class;
			Field field = cls.getField("VOICE_RECOGNITION");
			var = field.getInt(null);
			LogManager.logger.info("ThunderboltAudioConfiguration: getRecorderAudioSource: using VOICE_RECOGNITION");
		} catch(Exception ex) {
			LogManager.logger.info("ThunderboltAudioConfiguration: getRecorderAudioSource: Unable to use VOICE_RECOGNITION audio source");
			// On a missing field the parent decides, giving VOICE_COMMUNICATION from API level 11
			// or the microphone below it.
			var = super.getRecorderAudioSource();
		}
		
		return var;
    }
}
