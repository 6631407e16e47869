/*
 * Passes each playback frame through the active pipeline by calling processPlayback on every stage
 * in order, so stages such as SpeechLevelLimiter can observe far-end speech.
 */
package com.teltelin.audio;

import com.teltelin.media2.ForwardingSink;
import com.teltelin.media2.MediaData;
import com.teltelin.logging.LogManager;

import java.util.Iterator;

/**
 * PlaybackSink
 * 
 * Sink to which speaker audio is delivered
 * 
 */
final class PlaybackSink extends ForwardingSink {
	
	private AudioProcessingManager owner;
	
	PlaybackSink(AudioProcessingManager owner) {
		this.owner = owner;
	}
	
	@Override
	protected final void handle(Object o) {
		MediaData m = (MediaData)o;
			// Null until init selects a pipeline; the frame is then only logged and dropped.
			TrackedFrameList activePipeline = owner.getActivePipeline();
			if (activePipeline == null) {
				LogManager.logger.warn("AudioProcessingManager.mPlaybackDestination: null active pipeline");
			}
			else {
				Iterator i = activePipeline.iterator();
				while (i.hasNext()) {
					AudioProcessor f = (AudioProcessor) i.next();
					m = f.processPlayback(m);
				}
			}
	}
	

}
