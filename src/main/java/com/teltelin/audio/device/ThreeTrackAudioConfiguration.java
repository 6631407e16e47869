/*
 * Default settings except that getRecorderSettings returns GainProcessor(3, true) instead of null.
 */
package com.teltelin.audio.device;

import com.teltelin.audio.GainProcessor;

public final class ThreeTrackAudioConfiguration extends DefaultAudioConfiguration {
	@Override
	public GainProcessor getRecorderSettings() {
		return new GainProcessor(3, true);
	}
}
