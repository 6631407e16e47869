package com.teltelin.media;

import com.teltelin.logging.LogManager;

/**
 * Wrapper for media codec implemented in jni
 */
public class Mpeg4Codec {
	static {
		// Loading the native library here is what makes the native methods below callable; if it
		// is missing, the class fails to load.
		System.loadLibrary("ffmpeg-wrapper");
	}
	
	private static int maxRetries = 3;

	private boolean isEncodedKeyFrame = false;

	/**
	 * Passes straight through to the native encoder setup and returns its result unchanged.
	 */
	public final synchronized boolean initCodec(int width, int height, int bitRate, int frameRate, int gop, int numThreads){
		return initJNI(width, height, bitRate, frameRate, gop, numThreads);
	}
	
	public final synchronized boolean updateSourceFrameSize(int width, int height){
		return updateSourceFrameSizeJNI(width, height);
	}
	
	public final synchronized boolean release(){
		// Hands teardown to the native side; nothing on the Java side is reset.
		return doneJNI();
	}
	
	/**
	 * Decode data from buffer.
	 * @param inBuffer The buffer from which to obtain compressed frame data for decoding.
	 * @param inOffset The offset in the buffer at which compressed frame data for decoding is located.
	 * @param inLength The length of compressed frame data for decoding in inBuffer.
	 * @param outBuffer The buffer to put the decoded frame data into.
	 * @return the result of the native decoder
	 * @throws IndexOutOfBoundsException if inOffset + inLength exceeds the length of inBuffer
	 */
	public final synchronized int decode2(byte[] inBuffer, int inOffset, int inLength, byte[] outBuffer) {
		//check that we are not out of bounds
		if ((inOffset + inLength)> inBuffer.length)
		{
			// Rejects a request that would run past the end of inBuffer before the native code
			// ever sees it.
			LogManager.logger.error("input.length: " + inBuffer.length + " inputOffset: " +  inOffset + " inputLength: " + inLength + " outputOffset: "+ 0);			
			throw new IndexOutOfBoundsException("Arguments for decode() are out of bound!");
		}
		// Decoded output is always written from offset 0 of outBuffer.
		return decodeJNI(inBuffer, inOffset, inLength, outBuffer, 0);
	}
	
	/**
	 * Encode data into specified buffer
	 * @param inBuffer buffer to take data from
	 * @param inOffset offset in buffer to take data from
	 * @param inLength amount of data to take from buffer.
	 * @param outBuffer buffer to put output to, starting at offset 0
	 * @param frameType passed on to the native encoder
	 * @return the result of the native encoder
	 * @throws IndexOutOfBoundsException if inOffset + inLength exceeds the length of inBuffer
	 */
	public final synchronized int encode(byte[] inBuffer, int inOffset, int inLength, byte[] outBuffer, int frameType) {
		//check that we are not out of bounds
		if ((inOffset + inLength)> inBuffer.length)
		{
			// Same bounds rule as decode2: inOffset plus inLength must not exceed inBuffer's
			// length.
			LogManager.logger.error("inputOffset: " +  inOffset + " inputLength: " + inLength + " outputOffset: "+ 0);			
			throw new IndexOutOfBoundsException("Arguments for decode() are out of bound!");
		}
		// frameType reaches the native encoder as its flags argument, and output always starts at
		// offset 0 of outBuffer.
		return encodeJNI(inBuffer, inOffset, inLength, outBuffer, 0, frameType);
	}

	public final boolean isEncodedKeyFrame() {
		return isEncodedKeyFrame;
	}

	/**
	 * Synchronized like encode and decode2, so the bitrate never changes in the middle of a frame
	 * on this instance. The native success flag is discarded.
	 */
	public final synchronized void setBitrate(int bitRate){
		setBitrateJNI(bitRate);
	}
	
	private native boolean initJNI(int wdth, int height, int bitRate, int frameRate, int gop, int numThreads);
	
	private native boolean doneJNI();

	private native int encodeJNI(byte[] inBuffer, int inOffset, int inLength, byte[] outBuffer, int outOffset, int flags);
	
	private native int decodeJNI(byte[] inBuffer, int inOffset, int inLength, byte[] outBuffer, int outOffset);
	
	private native boolean setBitrateJNI(int bitRate);
	
	private native boolean updateSourceFrameSizeJNI(int wdth, int height);
	
}
