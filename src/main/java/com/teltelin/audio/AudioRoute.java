/*
 * Audio output routes; each constant's ordinal indexes its pipeline in AudioProcessingManager.
 */
package com.teltelin.audio;

public enum AudioRoute {
	EARPIECE,
	SPEAKER
}
