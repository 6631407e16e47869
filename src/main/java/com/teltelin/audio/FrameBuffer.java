/*
 * A queue of media frames with one method to add a frame and one to take the next, which may be
 * null.
 */
package com.teltelin.audio;

import com.teltelin.media2.MediaData;

public interface FrameBuffer {
	public MediaData pollFrame();
	public void offerFrame(MediaData frame);
}
