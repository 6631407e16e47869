/*
 * Default settings except for the recorder source, which is read reflectively from
 * MediaRecorder.AudioSource.VOICE_RECOGNITION.
 */
package com.teltelin.audio.device;

import android.media.MediaRecorder;

import com.teltelin.logging.LogManager;

import java.lang.reflect.Field;

public final class HtcEvoAudioConfiguration extends DefaultAudioConfiguration {
	@Override
    public int getRecorderAudioSource() {
    	int var;
    	
		try {
			Class<MediaRecorder.AudioSource> cls = MediaRecorder.AudioSource.class;
			Field field = cls.getField("VOICE_RECOGNITION");
			var = field.getInt(null);
			LogManager.logger.info("HtcEvoAudioConfiguration: getRecorderAudioSource: using VOICE_RECOGNITION");
		} catch(Exception ex) {
			LogManager.logger.info("HtcEvoAudioConfiguration: getRecorderAudioSource: Unable to use VOICE_RECOGNITION audio source");
			// If the field cannot be read, the parent's choice based on API level applies instead.
			var = super.getRecorderAudioSource();
		}
		
		return var;
	}
}
