/*
 * Video modes, from video disabled to low, high, or manually enabled.
 */
package com.teltelin;

public enum VideoMode {
	DISABLE_VIDEO,
	VIDEO_LOW_QUALITY,
	VIDEO_HIGH_QUALITY,
	MANUALLY_ENABLE_VIDEO
}
