/*
 * Registers video destinations and media listeners on a video source.
 */
package com.teltelin.media2;

public interface VideoDestinationRegistry {
	void addDestination(VideoDestination aDestination);

	void removeDestination(VideoDestination aDestination);

	void addListener(MediaListener aListener);
}
