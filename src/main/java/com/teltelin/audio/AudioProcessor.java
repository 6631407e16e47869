/*
 * A processing stage for captured and played-back frames; each method returns the frame to pass
 * on, either the input itself or a replacement.
 */
package com.teltelin.audio;

import com.teltelin.media2.MediaData;

public interface AudioProcessor {
	public MediaData processCapture(MediaData frame);
	public MediaData processPlayback(MediaData data);
}
