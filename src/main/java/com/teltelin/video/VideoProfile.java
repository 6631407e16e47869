/*
 * Per-device video settings: a support check, frame size per video type, bitrate for a width, and
 * stream creation.
 */
package com.teltelin.video;

public interface VideoProfile {
	public boolean isSupported();
	public int getWidth(VideoType type);
	public int getHeight(VideoType type);
	public int getBitrate(int width);
	public Rotation createStream(VideoType type, int width);

}
