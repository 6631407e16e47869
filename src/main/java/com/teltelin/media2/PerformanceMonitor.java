/*
 * Watches the spacing of a task expected to tick every 20 ms. recordTick keeps the last 11 tick
 * times and measures how long the last 10 intervals took against the expected 200 ms. When one
 * window passes 500 ms, the listeners, cast to ConnectionListener, are told once. After 500
 * windows in a row within that limit they are told the delay has recovered. The monitor starts
 * paused; reset starts it and ignores ticks for 7 s, and the running totals feed the getters and
 * toString.
 */
package com.teltelin.media2;

import com.teltelin.ListenerList;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A utility to monitor the performance of a periodic task
 */
public final class PerformanceMonitor extends ListenerList {
	private static int monitorCount 				= 0;
	
	private ArrayList delayTimestamps				= new ArrayList(10);
	
	private final long periodNanos					= TimeUnit.MILLISECONDS.toNanos(20);
	private final long expectedNanos				= periodNanos * 10;

	private final int thresholdMs					= 300;
	/**
	 * 300 ms of allowed excess plus the expected 200 ms, so a window must span more than 500 ms to
	 * count as delayed.
	 */
	private final long delayLimitNanos				= TimeUnit.MILLISECONDS.toNanos(thresholdMs) + expectedNanos;
	private final long recoverySamples				= 500;
	
	/**
	 * Warm-up period: ticks within 7 s after reset are dropped.
	 */
	private long thresholdNanos						= TimeUnit.MILLISECONDS.toNanos(7000);
	private long sampleCount						= 0;
	private long totalDelayMs						= 0;
	private long maxDelayNanos						= 0;
	private long numTotalDelayed					= 0;
	private long consecutiveDelayed 				= 0;
	private long maxConsecutiveDelayed 				= 0;
	private long consecutiveOk						= 0;
	private long maxConsecutiveOk					= 0;
	
	private long lastResetNanos;

	private boolean alerted							= false;
	
	private final int monitorId;
	private final String name;
	
	private volatile boolean paused 				= true;

	public PerformanceMonitor(int id, String name) {
		this.monitorId = id;
		this.name = name;
	}

	public final int getMaxDelayMs() {
		// Worst window minus the expected 200 ms. A worst window of 260 ms reports 60; before any
		// window it reports -200.
		return (int)TimeUnit.NANOSECONDS.toMillis(maxDelayNanos - expectedNanos);
	}

	public final float getAvgDelayMs() {
		// Average excess per window in milliseconds, with each sample truncated by toMillis. With
		// no samples this is 0 / 0, which gives NaN in float arithmetic.
		return (float)totalDelayMs / (float)sampleCount;
	}

	public final synchronized void pause() {
		paused = true;
	}
	
	/**
	 * Clears the window and restarts the warm-up, but keeps the totals, the maxima and the alerted
	 * flag.
	 */
	public final synchronized void reset() {
		delayTimestamps.clear();
		delayTimestamps = new ArrayList(10);
		
		paused = false;
		
		lastResetNanos = System.nanoTime();
	}

	@Override
	public final String toString() {
		return "PerformanceMonitor " + name + "(" + monitorId + "): AvgDelayMs=" + getAvgDelayMs() + ", MaxDelayMs=" + getMaxDelayMs() + ", NumTotalDelayed=" + numTotalDelayed + ", MaxConsecutiveDelayed=" + maxConsecutiveDelayed;
	}

	public final void recordTick() {
		if (paused) {
			return;
		}
		
		final long t = System.nanoTime();
		if (t < lastResetNanos + thresholdNanos) {
			return;
		}
		
		delayTimestamps.add(t);
		
		// With 11 stamps, the oldest and newest span 10 intervals. Removing the oldest moves the
		// window on by one tick per call, so ticks at 0, 20, ..., 200 ms give 200 ms and no
		// excess.
		if (delayTimestamps.size() == 11) {
			// 10 samples recorded. Calculate milliseconds of delay.
			final long firstTimeStamp = ((Long)delayTimestamps.remove(0)).longValue();
			
			final long delayNanos = t - firstTimeStamp;
			
			// Record the max
			if (delayNanos > maxDelayNanos) {
				maxDelayNanos = delayNanos;
			}
			
			totalDelayMs += TimeUnit.NANOSECONDS.toMillis(delayNanos - (expectedNanos));
			sampleCount++;
			
			// Example: a 520 ms window exceeds the 500 ms limit, and the listeners are given 520 -
			// 200 = 320 ms.
			if (delayNanos > delayLimitNanos) {
				// We have a delay greater than the expected. Alert if we were previously not alerted
				if (!alerted) {
					for (int i = 0 ; i < this.items.size() ; i++) {
						ConnectionListener listener = (ConnectionListener)this.items.get(i);
						if (listener != null) {
							listener.onPerformanceDelayThresholdExceeded(monitorId, name, thresholdMs, (int)TimeUnit.NANOSECONDS.toMillis(delayNanos - expectedNanos));
						}
					}
					
					alerted = true;
				}
				
				// Update total, consecutive and max
				numTotalDelayed++;
				consecutiveDelayed++;
				
				if (consecutiveDelayed > maxConsecutiveDelayed) {
					maxConsecutiveDelayed = consecutiveDelayed;
				}
				
				consecutiveOk = 0;
			}
			else {
				consecutiveOk++;
				
				if (consecutiveOk > maxConsecutiveOk) {
					maxConsecutiveOk = consecutiveOk;
				}
				
				// We have a sample less that the expected. Alert recovery is applicable
				if (alerted && consecutiveOk == recoverySamples) {
					for (int i = 0 ; i < this.items.size() ; i++) {
						ConnectionListener listener = (ConnectionListener)this.items.get(i);
						if (listener != null) {
							listener.onPerformanceLowWatermarkReached(monitorId, name, recoverySamples);
						}
					}

					alerted = false;
				}
				
				consecutiveDelayed = 0;
			}
		}
	}
}
