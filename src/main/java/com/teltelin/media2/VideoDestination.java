/*
 * A node in a video chain: it takes video data and manages destinations.
 */
package com.teltelin.media2;

public interface VideoDestination {

	void write(Object aVideoData);

	void addDestination(VideoDestination aDest);

	void removeDestination(VideoDestination aDest);
}
