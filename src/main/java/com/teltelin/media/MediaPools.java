/*
 * Holds four shared pools behind static getters: three hand out byte arrays and one hands out
 * MediaData objects. The fields stay null until initPools runs, so any getter called earlier
 * throws NullPointerException.
 */
package com.teltelin.media;

import com.teltelin.media2.MediaData;
import com.teltelin.storage.BufferPool;

public final class MediaPools {

	private static BufferPool smallBufferPool;
	private static BufferPool mediumBufferPool;
	private static BufferPool largeBufferPool;
	
	private static BufferPool paramsPool;
	
	public static byte[] getSmallBuffer() {
		return (byte[])smallBufferPool.next();
	}
	
	public static byte[] getMediumBuffer() {
		return (byte[])mediumBufferPool.next();
	}
	
	public static byte[] getLargeBuffer() {
		return (byte[])largeBufferPool.next();
	}
	
	public static MediaData getParams() {
		return (MediaData)paramsPool.next();
	}
	
	/**
	 * Must run before any getter. Calling it again replaces every pool with a new one.
	 */
	public static void initPools() {
		smallBufferPool = BufferPool.create(1280, 50); 
		mediumBufferPool = BufferPool.create(1200, 50);
		largeBufferPool = BufferPool.create(7000, 20);
		paramsPool = BufferPool.createDefault();
	}
	
}
