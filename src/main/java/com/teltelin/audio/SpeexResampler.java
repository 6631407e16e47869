/*
 * Wraps a native resampler library that is loaded when the class initializes. Resampling happens
 * only through init and resample; as an AudioProcessor it returns both capture and playback frames
 * unchanged.
 */
package com.teltelin.audio;

import com.teltelin.logging.LogManager;
import com.teltelin.media2.MediaData;

public class SpeexResampler implements AudioProcessor {

	static {
		LogManager.logger.info("SpeexResampler: Loading resampler-jni");
		System.loadLibrary("resampler-jni");
	}
	
	private boolean mInitialized = false;
	
	private native int getOutputFrameSizeJNI();
	private native int initJNI(int fromSampleRate, int toSampleRate, int quality);
	private native int resampleJNI(byte[] inputData, int quality, byte[] outputBuffer);
	
	public final void init(int fromSampleRate, int toSampleRate, int quality) {
		// Only the first init takes effect; a later call with different rates is ignored.
		if (!mInitialized) {
			initJNI(fromSampleRate, toSampleRate, quality);
			mInitialized = true;
		}
	}
	
	public final int getOutputFrameSize() {
		return getOutputFrameSizeJNI();
	}
	
	public final int resample(byte[] inputData, byte[] outputBuffer) {
		// Always passes 0 in the native call's quality slot.
		return resampleJNI(inputData, 0, outputBuffer);
	}

	@Override
	public final MediaData processCapture(MediaData frame) {
		return frame;
	}

	@Override
	public final MediaData processPlayback(MediaData frame) {
		return frame;
	}

}
