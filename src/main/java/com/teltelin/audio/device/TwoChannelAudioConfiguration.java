/*
 * Default settings except that the player and recorder buffer factors are 2 instead of 1.
 */
package com.teltelin.audio.device;

public final class TwoChannelAudioConfiguration extends DefaultAudioConfiguration {
    @Override
	public int getPlayerBufferFactor() {
		return 2;
	}
    
    @Override
	public int getRecorderBufferFactor() {
		return 2;
	}
}
