package com.teltelin.audio;

/**
 * Bounds and steps by which AdaptiveJitterBuffer adapts its size, in frames, and the number of
 * offers between two adaptations.
 */
public abstract class AudioConfigBase {
	protected int initialMaxSize;
	protected int initialMinSize;
	protected int updateInterval;
	protected int overflowThreshold;
	protected int maxSizeLimit;
	protected int maxSizeStep;
	protected int underrunThreshold;
	protected int minSizeLimit;
	protected int minSizeStep;
	protected int minSizeFloor;
	protected int maxSizeFloor;
}
