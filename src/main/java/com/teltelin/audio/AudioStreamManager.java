/*
 * Drives playback through a fixed-rate timer with a 20 ms period. Each tick runs
 * ThreadPriorityTask, which calls pollAndEmit; that emits produceItem's result, the next buffered
 * frame or a shared silence frame. write decodes each incoming encoded frame through the codecs
 * manager into up to four 320-byte chunks and offers them to the frame buffer. start and stop set
 * running, and write does nothing while it is false.
 */
package com.teltelin.audio;

import com.teltelin.logging.LogManager;
import com.teltelin.media.MediaPools;
import com.teltelin.media2.MediaData;
import com.teltelin.media2.PullDestination;

import java.util.Arrays;
import java.util.Timer;

public final class AudioStreamManager extends PullDestination {
	
	/**
	 * A single zero-filled buffer, wrapped once in silenceFrame and emitted whenever the frame
	 * buffer returns nothing.
	 */
	private static final byte[] silence = new byte[320];
	
    static {
    	Arrays.fill(silence, (byte)0);
    }

    private Timer timer;
    private boolean running = false;
    private MediaData silenceFrame = new MediaData(
            silence, silence.length, false);

    private FrameBuffer frameQueue;
    private AudioCodecsManager codecsManager;

    public AudioStreamManager(
            AudioCodecsManager codecsManager, FrameBuffer frameBuffer) {
        this.codecsManager = codecsManager;
        frameQueue = frameBuffer;
        timer = new Timer("AudioManager");
    }
    
    public final void start() {
    	// stop cancels the timer and discards it, and a cancelled java.util.Timer can't schedule
    	// again, so a new one is created here.
    	if (timer == null) {
    		timer = new Timer("AudioManager");
    	}
    	ThreadPriorityTask runner = new ThreadPriorityTask(this);
    	// The first run starts immediately, then one every 20 ms; fixed-rate scheduling runs late
    	// ticks in a burst to catch up.
    	timer.scheduleAtFixedRate(runner, 0L, 20);
        running = true;
    }
    
    public final void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
        // Give a running timer task time to finish.
        try {
            // Waits 30 ms, one tick period plus 10 ms; on interrupt, the thread's interrupt flag
            // is set again.
            Thread.sleep(10 + 20);
        } catch (InterruptedException e) {
            LogManager.logger.error("AudioStreamManager:stop interrupted while waiting for the recorder timer to finish. ");
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    @Override
    protected final void handle(Object item) {
    }

    public final void write(Object item) {
    	MediaData frame = (MediaData) item;
        if (running) {
            byte[] largeBuffer = MediaPools.getSmallBuffer();
            
            // The frame's timestamp is used as the number of 320-byte chunks, capped at 4; a
            // timestamp of 2 queues chunks at offsets 0 and 320, and zero or less queues none.
            int numframes = Math.min(frame.getTimestamp(), 4);
            
            codecsManager.decodeFrame(numframes, frame, largeBuffer);
            for (int i = 0; i < numframes; i++) {
                // Every chunk refers to the same largeBuffer and differs only by offset.
                MediaData data = MediaPools.getParams();
                data.setPayload(largeBuffer);
                data.setPayloadOffset(320 * i);
                data.setPayloadLength(320);
                frameQueue.offerFrame(data);
            }
        }
    }

    // Returns the next buffered frame, or silence if none is available.
    protected final Object produceItem() {
        // Never returns null, so the consumer always gets 320 bytes per tick.
        MediaData frame = null;
    	frame = frameQueue.pollFrame();

        if (frame == null) {
            frame = silenceFrame;
        }
        return frame;
    }
}
