/*
 * Declares the per-device audio settings that callers read to set up playback, recording, gain,
 * volume and routing. The factory in this package returns one implementation chosen by device
 * index. All the implementations shown extend the default class and return constants or platform
 * values looked up at call time.
 */
package com.teltelin.audio.device;

import com.teltelin.audio.GainProcessor;
import com.teltelin.media2.AudioConfig;

public interface AudioConfiguration {

    /**
     * Implementations may base the channel mask on the requested rate; the default does so through
     * isSampleRateSupported.
     */
    public int getPlayerChannelConfiguration(int sampleRateHz);

    public int getRecorderChannelConfiguration() ;

    public boolean isSoftwareAecRequired() ;

    public int getSampleRate();

	public int getPlayerStreamType();
	
	public boolean isAecEnabled();

	public int getPlayerBufferFactor();
	
	public int getRecorderBufferFactor();
	
	public int getMinVolume() ;

	public int getMaxVolume();
	
	public int getCommunicationMode();
	
	public int getInCallAudioManagerMode();
	
	public int getRecorderAudioSource();

	public int getPlayerAudioSource();

	public int getBufferSize();

	public boolean isEchoSuppressionEnabled();
	
	public boolean isAutoGainEnabled();

	public boolean isSampleRateSupported(int sampleRateHz);

	public int getRecorderStreamType();

	public boolean isHardwareAgcSupported();

	public int getRecorderMode();

	public boolean isDirectAudioEnabled();

	public boolean isSpeakerphoneRequired();

	public boolean isHighQualityMode();

	public int getMicGain();

	public boolean isHeadsetRouted();

	public AudioConfig getVolumeSettings();

	/**
	 * May return null, and the default implementation does.
	 */
	public GainProcessor getRecorderSettings();

	public boolean isDuplexSupported();

	public boolean isVoiceCallSupported();

}
