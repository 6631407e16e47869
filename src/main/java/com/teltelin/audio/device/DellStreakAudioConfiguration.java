/*
 * Default settings adjusted for one device: software AEC required, getSampleRate returning 4,
 * player and recorder buffer factors of 4, and the voice recognition recorder source.
 */
package com.teltelin.audio.device;

import android.media.MediaRecorder;

import com.teltelin.logging.LogManager;

import java.lang.reflect.Field;

public final class DellStreakAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public boolean isSoftwareAecRequired() {
		return true;
	}

    @Override
	public int getSampleRate() {
		return 4;
	}
    
    @Override
    public int getPlayerBufferFactor() {
		return 4;
	}

    @Override
	public int getRecorderBufferFactor() {
		return 4;
	}
    
    @Override
	public int getRecorderAudioSource() {
    	int var;
    	
		try {
			Class<MediaRecorder.AudioSource> cls = MediaRecorder.AudioSource.class;
			Field field = cls.getField("VOICE_RECOGNITION");
			var = field.getInt(null);
			LogManager.logger.info("DellStreakAudioConfiguration: getRecorderAudioSource: using VOICE_RECOGNITION");
		} catch(Exception ex) {
			LogManager.logger.info("DellStreakAudioConfiguration: getRecorderAudioSource: Unable to use VOICE_RECOGNITION audio source");
			// Falls back to the parent's choice, which is VOICE_COMMUNICATION from API level 11 or
			// the plain microphone below it.
			var = super.getRecorderAudioSource();
		}
		
		return var;
	}
}
