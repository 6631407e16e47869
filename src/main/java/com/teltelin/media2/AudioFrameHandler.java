/*
 * Forwarding sink that casts each item to MediaData and passes it to the gain processor's capture
 * path only while the engine's active flag is set; otherwise the frame is dropped.
 */
package com.teltelin.media2;

import com.teltelin.audio.GainProcessor;

final class AudioFrameHandler extends ForwardingSink {

	private MediaEngine recorder;
	private GainProcessor audioSink;
	
	AudioFrameHandler(final MediaEngine recorder, final GainProcessor audioSink) {
		super();
		this.recorder = recorder;
		this.audioSink = audioSink;
	}
	
	@Override
	protected final void handle(final Object item) {
		final MediaData frame = (MediaData) item;
		if (this.recorder.active) {
			this.audioSink.processCapture(frame);
		}
	}
		
}
