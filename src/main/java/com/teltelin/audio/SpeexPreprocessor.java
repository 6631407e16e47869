/*
 * Runs native Speex echo cancellation and preprocessing across the capture and playback paths.
 * processPlayback pushes each playback frame into a bounded delay queue; processCapture pairs each
 * captured frame with the oldest queued playback frame and runs native echo cancellation into a
 * fixed 320-byte output frame. Each path returns its frame unchanged until the other path has run
 * at least once. start initializes the native preprocessor once; finish logs queue statistics,
 * sends them to analytics when available, and releases the native state. The constructor loads the
 * fixed-point or floating-point library.
 */
package com.teltelin.audio;

import com.teltelin.Application;
import com.teltelin.DeviceDetector;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.audio.device.AudioConfigurationFactory;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.MediaData;
import com.teltelin.storage.BoundedQueue;

public class SpeexPreprocessor implements AudioProcessor {

	/**
	 * Set only when the floating-point library is chosen.
	 */
	private boolean mIsFloatingPoint = false;
	
    public final boolean isFloatingPoint() {
        return mIsFloatingPoint;
    }

    public SpeexPreprocessor(SpeexType speexType) {
    	String libName;
    	
    	AudioConfigurationFactory.getInstance();
    	
        mPassThrough = false;
        
        // The delay queue is built before the native library is loaded; it depends only on the
        // factory's sample-rate value.
        resetDelayQueue();

        if (speexType == SpeexType.FIXED_POINT) {
            libName = "speex-jni-gateway";
        } else if (speexType == SpeexType.FLOATING_POINT) {
            libName = "speex-float-jni-gateway";
            mIsFloatingPoint = true;
        } else {
            LogManager.logger.error("SpeexPreprocessor:SpeexPreprocessor invalid SpeexType (" + speexType + "). Using FIXED_POINT version");
            libName = "speex-jni-gateway";
        }

        LogManager.logger.info("SpeexPreprocessor:SpeexPreprocessor - Loading Speex library: " + libName);
        System.loadLibrary(libName);
    }

	/**
	 * Counts playback offers that found the queue full; cleared by both start and finish.
	 */
	private int mDropCount = 0;
    private BoundedQueue mDelayQueue;

    /**
     * The sum of queue sizes sampled before each offer; finish divides it by mNumOffered.
     */
    private int mQueueSizeSum = 0;
    private int mNumOffered = 0;
    private int mNumPolled = 0;

    /**
     * The native echo canceller writes into mEcOutput, and mEcOutputFrame wraps it, so each
     * processCapture overwrites the frame it returned before.
     */
    private byte[] mEcOutput = new byte[320];
    private MediaData mEcOutputFrame = new MediaData(mEcOutput,mEcOutput.length,false);
    private boolean mPassThrough;
    /**
     * mIsPlaybackActive and mIsCaptureActive are set on the first call of each path; no method
     * here clears them.
     */
    private boolean mIsPlaybackActive = false;
    private boolean mIsCaptureActive = false;
    /**
     * The reference payload is copied here, so its length must not exceed 320 bytes or arraycopy
     * throws.
     */
    private byte[] mPlaybackBuffer = new byte[320];
    
    private Object mCaptureLock = new Object();
    /**
     * Serializes preprocess with attaching and detaching the echo state; echo cancellation does
     * not take this lock.
     */
    private Object mProcessLock = new Object();
    
    public final void start() {
    	// Only the drop count is cleared here; the other statistics keep growing until finish.
    	mDropCount = 0;

        // Native init happens once per start/finish cycle.
        if (!mIsInitialized) {
            preprocessorInitJNI(2048);
            mIsInitialized = true;
        }
    }

    private boolean mIsInitialized = false;

    public final void finish() {
        float avgDelayQueueSize = 0.0f;
		if (mNumOffered > 0) {
            avgDelayQueueSize = (float)mQueueSizeSum / (float)mNumOffered;
            
            // Subtracts the same value resetDelayQueue uses as frameDelay; an average of 12.5 with
            // frameDelay 10 gives 2.5, reported as (int)3.0 = 3.
            float avgDelayQueueSizeRelative = avgDelayQueueSize - AudioConfigurationFactory.getInstance().getSampleRate();

            AnalyticsManager analytics = Application.getInstance().getAnalytics();
            // Without analytics, the statistics are only logged.
            if(analytics != null){
	            String device = DeviceDetector.getManufacturer() + "/" + android.os.Build.MODEL;
                analytics.trackEvent("Audio call", "Audio Playback Queue Drops", device, mDropCount);
                analytics.trackEvent("Audio call", "Audio Playback Queue Average Size", device, (int)(avgDelayQueueSizeRelative + 0.5));
            }
            
            LogManager.logger.debugTrace("SpeexPreprocessor:done - DropLogsCount=" + mDropCount +
                    ", NumOffered=" + mNumOffered +
                    ", NumPolled=" + mNumPolled +
                    ", avgDelayQueueSize=" + avgDelayQueueSize +
                    ", avgDelayQueueSizeRelative=" + avgDelayQueueSizeRelative);
        }
        else {
        	float avgDelayQueueSizeRelative = 0.0f;
        	LogManager.logger.debugTrace("SpeexPreprocessor:done - DropLogsCount=" + mDropCount +
                    ", NumOffered=" + mNumOffered +
                    ", NumPolled=" + mNumPolled +
                    ", avgDelayQueueSize=" + avgDelayQueueSize +
                    ", avgDelayQueueSizeRelative=" + avgDelayQueueSizeRelative);
        }

        mDropCount = 0;
        mQueueSizeSum = 0;
        mNumOffered = 0;
        mNumPolled = 0;

		// Native teardown runs only if start initialized it, so calling finish twice is harmless.
		if (mIsInitialized) {
            doneJNI();

            mIsInitialized = false;
        }
    }

    private native int doneJNI();

    /**
     * Runs native preprocessing on the buffer from offset 0, and can't overlap attachEchoState or
     * detachEchoState.
     */
    public final int preprocess(byte[] buffer) {
    	synchronized(mProcessLock) {
    		return(preprocessJNI(buffer, 0));
    	}
	}  

	private native int preprocessJNI(byte[]data, int offsetrBuffer) ;

	
    /**
     * These tuning methods call the native setters and getters directly, with no lock and no
     * initialization check.
     */
    public final void enableDenoise() {
        setDenoiseJNI(1);
    }

    public final void enableAutomaticGainControl() {
        setAutomaticGainControlJNI(1);
    }

    public final void setAgcLevel(float level) {
        setAgcLevelJNI(level);
    }

    public final void setAgcIncrement(int number) {
        setAgcIncrementJNI(number);
    }

    public final void setAgcMaxGain(int gain) {
        setAgcMaxGainJNI(gain);
    }

    public final int getAgcLoudness() {
        return(getAgcLoudnessJNI(0));
    }
    
    public final int getAgcGain() {
        return (getAgcGainJNI(0));
    }

    public final void setNoiseSuppress(int db) {
        setNoiseSuppressJNI(db);
    }

    public final void setEchoSuppress(int db) {
        setEchoSuppressJNI(db);
    }

    public final void setEchoSuppressActive(int db) {
        setEchoSuppressActiveJNI(db);
    }

    public final void attachEchoState() {
    	synchronized(mProcessLock) {
    		setEchoStateToPreprocessorJNI();
    	}
    }

    public final void detachEchoState() {
    	synchronized(mProcessLock) {
    		removeEchoStateFromPreprocessorJNI();
    	}
    }

    @Override
    public final MediaData processCapture(MediaData frame) {
    	
    	// Set before the check so that playback starts filling the delay queue from now on.
    	mIsCaptureActive = true;
        
    	// Without playback there is no echo reference, so the capture is returned as it is.
    	if(!mIsPlaybackActive) {
    		return frame;
    	}

        // An empty queue yields null and the capture passes through unprocessed; mNumPolled counts
        // empty polls too.
        MediaData reference = (MediaData)mDelayQueue.poll();
        mNumPolled++;

        if(reference != null){
        	byte[] playbackData = reference.getPayload();
        	byte[] capturData = frame.getPayload();
        	
        	System.arraycopy(playbackData, reference.getPayloadOffset(), mPlaybackBuffer, 0, reference.getPayloadLength());
        	
        	// Echo cancellation runs even in pass-through mode; mPassThrough only decides which
        	// frame is returned, and only the constructor sets it (to false).
        	speexEchoCancellationJNI(capturData, mPlaybackBuffer, 0, mEcOutput, 0);
        	
            if (mPassThrough) {
                return frame;
            } else {
                // This is the shared output frame, so the caller must use it before the next
                // capture.
                return mEcOutputFrame;
            }
        }
        return frame;
    }
    
    @Override
    public final MediaData processPlayback(MediaData frame) {
    	
    	mIsPlaybackActive = true;
    	
    	if(!mIsCaptureActive) {
    		return frame;
    	}
        // Statistics are counted only once capture is active.
        mNumOffered++;
        mQueueSizeSum += mDelayQueue.size();

        // When the queue is full, the oldest playback frame is dropped
        if(!mDelayQueue.offer(frame)) {
        	// The warning is logged only on the 50th drop, so at most once between resets of the
        	// counter.
        	mDropCount++;
			if(mDropCount == 50) {
                LogManager.logger.warn("SpeexPreprocessor:playback - queue is full (high cpu load?)");
            }
            // Removing the oldest frame first makes room, so the newest playback frame is always
            // kept.
            mDelayQueue.poll();
            mDelayQueue.offer(frame);
        }
    	
        return frame;
    }
    
    /**
     * Replaces the queue with a new BoundedQueue sized from frameDelay and discards any queued
     * playback frames; processCapture and processPlayback read the field without locking.
     */
    public final void resetDelayQueue() {
    	int frameDelay = AudioConfigurationFactory.getInstance().getSampleRate();
        LogManager.logger.debug("SpeexPreprocessor:resetEchoPlaybackDelayQueue frameDelay=" + frameDelay);
        mDelayQueue = new BoundedQueue(frameDelay + 30/*extra*/, frameDelay);
    }
    
    private native void speexEchoCancellationJNI(byte[] capture, byte[] playback, int offset, byte[] echoOutput, int echoOutputOffset);
    private native void setEchoStateToPreprocessorJNI();
    private native void removeEchoStateFromPreprocessorJNI();
    private native int preprocessorInitJNI(int nBlockSize);
    private native void setDenoiseJNI(int mSetValue);
    private native void setAutomaticGainControlJNI(int mSetValue);
    private native void setNoiseSuppressJNI(int mNoiseSuppress);
    private native void setEchoSuppressJNI(int mSetValue);
    private native void setEchoSuppressActiveJNI(int mSetValue);
    private native void setAgcLevelJNI(float mSetValue);
    private native void setAgcIncrementJNI(int mSetValue);
    private native void setAgcMaxGainJNI(int mSetValue);
    private native int getAgcLoudnessJNI(int ret);
    private native int getAgcGainJNI(int ret);
}
