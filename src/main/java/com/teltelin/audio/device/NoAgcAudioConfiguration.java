/*
 * Default settings except that voice calls are reported as unsupported.
 */
package com.teltelin.audio.device;

public final class NoAgcAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public boolean isVoiceCallSupported() {
		return false;
	}
}
