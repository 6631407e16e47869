/*
 * Default settings reworked for one device: the normal audio manager mode, the music playback
 * stream, the ring value for the recorder stream, hardware AGC plus auto gain, direct audio, high
 * quality mode, headset routing, software AEC, and buffer factors of 2. getSampleRate returns 1,
 * the volume range is -100 to -60 and mic gain is -80. The recorder source is read reflectively
 * from VOICE_RECOGNITION.
 */
package com.teltelin.audio.device;

import android.media.MediaRecorder;

import com.teltelin.logging.LogManager;

import java.lang.reflect.Field;

public final class ToshibaFolyoAudioConfiguration extends DefaultAudioConfiguration {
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
	public int getRecorderMode() {
		// The recorder mode is the in-call value even though the audio manager mode is normal,
		// because separate getters supply the two.
		return DefaultAudioConfiguration.MODE_IN_CALL;
	}

	@Override
	public boolean isHardwareAgcSupported() {
		// Among the classes shown, only this one reports hardware AGC as supported.
		return true;
	}

	@Override
	public int getSampleRate() {
		return 1;
	}

	@Override
    public int getRecorderAudioSource() {
    	int var;
    	
		try {
			Class<MediaRecorder.AudioSource> cls = MediaRecorder.AudioSource.class;
			Field field = cls.getField("VOICE_RECOGNITION");
			var = field.getInt(null);
			LogManager.logger.info("ToshibaFolyoAudioConfiguration: getRecorderAudioSource: using VOICE_RECOGNITION");
		} catch(Exception ex) {
			LogManager.logger.info("ToshibaFolyoAudioConfiguration: getRecorderAudioSource: Unable to use VOICE_RECOGNITION audio source");
			// Fallback uses the parent's source chosen by API level.
			var = super.getRecorderAudioSource();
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
	public boolean isHighQualityMode() {
		return true;
	}
	
	@Override
	public int getMicGain() {
		return -80;
	}
	
	@Override
	public boolean isHeadsetRouted() {
		return true;
	}

	@Override
	public boolean isSoftwareAecRequired() {
		return true;
	}

	@Override
    public int getPlayerBufferFactor() {
    	return 2;
    }
    
	@Override
	public int getRecorderBufferFactor() {
		return 2;
	}
}
