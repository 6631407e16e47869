/*
 * Fixed ring of preallocated objects handed out in turn. next returns the object at the cursor and
 * advances it, wrapping to the start after the last one, so each object comes back after
 * buffers.size() calls. Nothing records whether a caller still holds it.
 */
package com.teltelin.storage;

import com.teltelin.media2.MediaData;

import java.util.ArrayList;

public final class BufferPool {
	private ArrayList buffers;
	private int index = 0;

	public static BufferPool create(int bufferSize, int numOfBuffers) {
		ArrayList buffers = new ArrayList(numOfBuffers);
		for (int i = 0; i < numOfBuffers; i++) {
			buffers.add(new byte[bufferSize]);
		}
		return new BufferPool(buffers);
	}

	/**
	 * This pool holds 50 MediaData objects instead of byte arrays, so callers must cast according
	 * to the factory that built it.
	 */
	public static BufferPool createDefault() {
		ArrayList buffers = new ArrayList(50);
		for (int i = 0; i < 50; i++) {
			buffers.add(new MediaData(null, 0, false));
		}
		return new BufferPool(buffers);
	}

	public final Object next() {
		// With three buffers, calls return items 0, 1, 2, 0 and so on. With an empty pool, get(0)
		// throws IndexOutOfBoundsException.
		if (index == buffers.size()) {
			index = 0;
		}
		return buffers.get(index++);
	}

	private BufferPool(ArrayList buffers) {
		this.buffers = buffers;
	}
}
