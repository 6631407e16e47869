/*
 * The same four overrides as QuadBufferAudioConfiguration (software AEC required, buffer factors
 * of 4, echo suppression off) plus the normal audio manager mode.
 */
package com.teltelin.audio.device;

public final class QuadSampleAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public boolean isSoftwareAecRequired() {
		return true;
	}

    public int getPlayerBufferFactor()
    {
    	return 4;
    }
    
    @Override
	public int getRecorderBufferFactor() {
		return 4;
	}

    @Override
	public boolean isEchoSuppressionEnabled() {
		return false;
	}
    
    @Override
	public int getInCallAudioManagerMode() {
		return DefaultAudioConfiguration.MODE_NORMAL;
	}
}
