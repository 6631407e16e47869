/*
 * Feeds each captured frame through the manager's active pipeline, calling processCapture on every
 * stage in list order.
 */
package com.teltelin.audio;

import com.teltelin.media2.ForwardingSink;
import com.teltelin.media2.MediaData;
import com.teltelin.logging.LogManager;

import java.util.Iterator;

/**
 * CaptureSink
 * 
 * Sink to which capture device audio is delivered.
 * 
 */
final class CaptureSink extends ForwardingSink {
	
	private AudioProcessingManager owner;
	
	CaptureSink(AudioProcessingManager owner) {
		this.owner = owner;
	}
	
        @Override
        protected final void handle(Object o) {
                MediaData m = (MediaData)o;
                // Read through the synchronized getter so that a route switch is seen; the
                // iteration itself runs without the lock.
                TrackedFrameList activePipeline = owner.getActivePipeline();
                // Before init no pipeline is selected, so the frame is dropped with a warning.
                if (activePipeline == null) {
                        LogManager.logger.warn("AudioProcessingManager.mCaptureDestination: null active pipeline");
                }
                else {
                        Iterator i = activePipeline.iterator();

                        while (i.hasNext()) {
                               AudioProcessor f = (AudioProcessor) i.next();
                               // Each stage gets the frame returned by the previous one, and
                               // stages may change the payload in place, as SpeechLevelLimiter
                               // does.
                               m = f.processCapture(m);
                        }
                }
        }


}
