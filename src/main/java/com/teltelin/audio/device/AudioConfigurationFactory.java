/*
 * Builds one process-wide audio configuration on first request by mapping the DeviceDetector index
 * to a concrete subclass. Any index not listed falls back to the default settings. Later calls
 * return the same object, so the choice is fixed and later changes in detection have no effect.
 */
package com.teltelin.audio.device;

import com.teltelin.DeviceDetector;

public class AudioConfigurationFactory { 
	/**
	 * Volatile so that a thread seeing a non-null value also sees the fully constructed object
	 * written under the lock.
	 */
	private static volatile AudioConfiguration instance = null;

	// Lazily picks the configuration matching the detected device
	public static AudioConfiguration getInstance() {
		// This unlocked first check keeps the common path free of synchronization once the
		// instance exists.
		if (instance == null) {
			synchronized (AudioConfigurationFactory.class) {
				// Rechecked under the lock because another thread may have created the instance
				// between the first check and taking the lock.
				if (instance == null) {
					switch (DeviceDetector.getDeviceIndex()) {
					case 1:
						instance = new LegacyAudioConfiguration();
						break;
					// The position of default among the cases does not matter because every case
					// ends in break, so an index such as 7 lands here.
					default:
						instance = new DefaultAudioConfiguration();
						break;
					case 9:
						instance = new NoAgcAudioConfiguration();
						break;
					// Several indices can share one class; 2 and 34 both yield
					// ThreeTrackAudioConfiguration.
					case 2:
					case 34:
						instance = new ThreeTrackAudioConfiguration();
						break;
					case 27:
						instance = new TwoChannelAudioConfiguration();
						break;
					case 8:
						instance = new FourChannelAudioConfiguration();
						break;
					case 5:
					case 17:
						instance = new QuadSampleAudioConfiguration();
						break;	
					case 4:
						instance = new QuadBufferAudioConfiguration();
						break;	
					case 14:
						instance = new SamsungVoiceRecognitionAudioConfiguration();
						break;
					case 3:
						instance = new HtcEvoAudioConfiguration();
						break;
					case 6:
						instance = new DellStreakAudioConfiguration();
						break;
					case 33:
						instance = new SixAudioConfiguration();
						break;
					case 11:
						instance = new HighGainAudioConfiguration();
                        break;
					case 21:
						instance = new FourRateAudioConfiguration();
						break;
					case 16:
						instance = new ZeroModeAudioConfiguration();
						break;
					case 24:
						instance = new LowGainAudioConfiguration();
                        break;
					case 18:
					case 35:
						instance = new SamsungEpicAudioConfiguration();
						break;
					case 39:
						instance = new ZeroGainAudioConfiguration();
                        break;
					case 12:
						instance = new NoiseSuppressionAudioConfiguration();
						break;	
					case 10:
						instance = new FourteenAudioConfiguration();
						break;
					case 32:
						instance = new ThunderboltAudioConfiguration();
						break;
					case 23:
						instance = new Format2AudioConfiguration();
						break;
					case 36:
						instance = new FiveFormatAudioConfiguration();
						break;
					case 20:
						instance = new ToshibaFolyoAudioConfiguration();
						break;
					case 30:
						instance = new Rate8000AudioConfiguration();
						break;
					case 37:
						instance = new ZeroInCallModeAudioConfiguration();
						break;	
					case 41:
						instance = new NoEchoAudioConfiguration();
						break;
					}
				}
			}
		}
		
		return instance;
	}
}
