/*
 * Default settings for speakerphone use: the music playback stream, buffer size 8 * 1024, auto
 * gain, direct audio, the normal audio manager mode and AEC turned off. The recorder source is
 * read reflectively from VOICE_RECOGNITION, with the parent's choice as the fallback.
 */
package com.teltelin.audio.device;

import android.media.MediaRecorder;

import com.teltelin.logging.LogManager;

import java.lang.reflect.Field;

public final class SamsungVoiceRecognitionAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public int getPlayerStreamType() {
		return DefaultAudioConfiguration.STREAM_MUSIC;
	}
	
	@Override
	public int getBufferSize() {
		return 8 * 1024;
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
			// The parent's fallback picks VOICE_COMMUNICATION from API level 11, or the
			// microphone.
			var = super.getRecorderAudioSource();
		}
		
		return var;
	}
	
	@Override
	public boolean isAutoGainEnabled() {
		return true;
	}
	
	@Override
	public int getInCallAudioManagerMode() {
		// getCommunicationMode delegates here, so it also returns MODE_NORMAL.
		return DefaultAudioConfiguration.MODE_NORMAL;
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
    public boolean isDirectAudioEnabled() {
    	return true;
    }
}
