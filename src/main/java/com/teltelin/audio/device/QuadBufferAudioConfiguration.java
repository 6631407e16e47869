/*
 * Default settings with software AEC required, player and recorder buffer factors of 4, and echo
 * suppression turned off.
 */
package com.teltelin.audio.device;

public final class QuadBufferAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public boolean isSoftwareAecRequired() {
		return true;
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
	public boolean isEchoSuppressionEnabled() {
		return false;
	}
}
