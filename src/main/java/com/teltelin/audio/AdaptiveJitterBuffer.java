/*
 * Buffers decoded audio frames between a producer that offers them and a consumer that polls them,
 * and adapts how many frames it holds. offerFrame appends frames and, at the end of each update
 * interval, raises or lowers the bounds minSize and maxSize from the underruns and overflows
 * counted during that interval. pollFrame hands out frames only after prebuffering has ended; an
 * empty poll switches prebuffering back on, so output waits until the queue refills. Every public
 * method is synchronized on the buffer, so the producer and consumer threads share the counters
 * and the list under one lock.
 */
package com.teltelin.audio;

import com.teltelin.logging.LogManager;
import com.teltelin.media2.MediaData;

import java.util.LinkedList;

public final class AdaptiveJitterBuffer implements FrameBuffer {

    private AudioConfigBase config;
	/**
	 * An offer is dropped and counted as an overflow when the queue already holds more than this
	 * many frames, so the queue can reach maxSize + 1; with maxSize 10, an offer at size 10 is
	 * queued and the next one, at size 11, is dropped.
	 */
	private int maxSize;
    /**
     * Prebuffering ends at an offer that finds at least minSize - 1 frames already queued.
     */
    private int minSize;

    /**
     * Counts offers in the current interval; when it reaches config.updateInterval the bounds are
     * adjusted and every interval counter is cleared.
     */
    private int offerCount = 0;
    private int overflowCount = 0;
    private int underrunCount = 0;

    /**
     * While true, pollFrame returns null even if frames are queued.
     */
    private boolean prebuffering = true;
    private LinkedList frames = new LinkedList();
    /**
     * Set by the first offer, so polls made before any frame arrives are not counted as underruns.
     */
    private boolean started = false;
    
    /**
     * queueSizeSum and pullCount are used only to log the average queue size per interval.
     */
    private float queueSizeSum = 0;
    private int pullCount = 0;
    
    public AdaptiveJitterBuffer() {
        this(new DefaultAudioConfig());
    }

    private AdaptiveJitterBuffer(AudioConfigBase audioConf) {
        config = audioConf;
        maxSize = config.initialMaxSize;
        minSize = config.initialMinSize;
    }

    public final synchronized MediaData pollFrame() {
        MediaData frame = null;

        // The size is sampled on every poll, including polls that return nothing during
        // prebuffering.
        queueSizeSum += frames.size();
        pullCount++;
        
        // Any other case (still prebuffering or empty queue) returns null and restarts
        // prebuffering.
        if (!prebuffering && !frames.isEmpty()){
            frame = (MediaData) frames.poll();
        } else {
            prebuffering = true;
            if (started) {
                underrunCount++;
            }
        }
        return frame;
    }
    
    public final synchronized void offerFrame(MediaData frame) {
        started = true;
        offerCount++;
        
        // Bounds are adjusted once per update interval
        if (offerCount == config.updateInterval) {
            // Overflow and underrun adjustments are independent, so both bounds can grow in the
            // same interval.
            if (overflowCount >= config.overflowThreshold && maxSize < config.maxSizeLimit) {
                maxSize += config.maxSizeStep;
            }

            // After minSize grows, maxSize is raised to keep it at least twice minSize; for
            // example, minSize 6 with maxSize 10 gives maxSize 12.
            if (underrunCount >= config.underrunThreshold) {
                if (minSize < config.minSizeLimit) {
                    minSize += config.minSizeStep;
                }
                if (minSize * 2 > maxSize){
                    maxSize = minSize * 2;
                }
            }

            // With no underruns the buffer shrinks: minSize steps down while above its floor, and
            // maxSize steps down only if there were also no overflows and it stays above twice
            // minSize.
            if (underrunCount == 0) {
                if (minSize > config.minSizeFloor) {
                    minSize -= config.minSizeStep;
                }
                if (overflowCount == 0 && maxSize > config.maxSizeFloor && maxSize > minSize * 2) {
                    maxSize -= config.maxSizeStep;
                }
            }

            LogManager.logger.debugTrace("AdaptiveJitterBuffer: updateBounds: min: " + minSize + " max: " + maxSize
                    + " underruns: " + underrunCount + " overflows: " + overflowCount);

            // Float division; with no polls in the interval this logs NaN instead of throwing.
            LogManager.logger.debugTrace("AdaptiveJitterBuffer: averege queue size = " + queueSizeSum / pullCount + " numOfPulls = " + pullCount);
            
            pullCount = 0;
            queueSizeSum = 0;
            offerCount = 0;
            overflowCount = 0;
            underrunCount = 0;
        }

        // The size is taken before the new frame is added; with minSize 4, an offer that finds 3
        // frames ends prebuffering and leaves 4 queued.
        int size = frames.size();

        if (size >= minSize - 1) {
            prebuffering = false;
        }

        if (size > maxSize) {
            overflowCount++;
        } else {
            frames.offer(frame);
        }
    }

    /**
     * Returns to the startup state but keeps the minSize and maxSize learned so far.
     */
    public final synchronized void reset() {
        frames.clear();
        prebuffering = true;
        started = false;
        pullCount = 0;
        queueSizeSum = 0;
        offerCount = 0;
        overflowCount = 0;
        underrunCount = 0;
    }
}
