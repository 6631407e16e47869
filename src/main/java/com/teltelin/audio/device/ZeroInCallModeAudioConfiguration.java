/*
 * Default settings with a normal in-call mode, which getCommunicationMode also returns.
 */
package com.teltelin.audio.device;

public final class ZeroInCallModeAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public int getInCallAudioManagerMode() {
		return DefaultAudioConfiguration.MODE_NORMAL;
	}
}
