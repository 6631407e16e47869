package com.teltelin.audio;

import com.teltelin.media2.MediaData;

/**
 * PreprocessStage
 * 
 * This pipeline stage is used to apply the speex preprocessor to the forward capture frame.
 * The frame takes over the payload buffer reference of the preprocessed frame, it does not copy the data.
 * The SpeexProcessor and any other pipeline filters after this "stage" will process the speex converted frame.
 *
 */
public final class PreprocessStage implements AudioProcessor {
	private AudioProcessingManager owner;
	
	protected PreprocessStage(AudioProcessingManager owner) {
		this.owner = owner;
	}
	@Override
	public final MediaData processCapture(MediaData m) {
		// The preprocessor may return a different frame. m takes over its buffer by reference, so
		// later stages see the preprocessed samples in the same MediaData.
		MediaData speexProcessedFrame = owner.preprocessor.processCapture(m);
		// take the buffer reference, offset and length of the preprocessed frame
		m.setPayload(speexProcessedFrame.getPayload());
		m.setPayloadOffset(speexProcessedFrame.getPayloadOffset());
		m.setPayloadLength(speexProcessedFrame.getPayloadLength());				
		return m;
	}

	@Override
	public final MediaData processPlayback(MediaData m) {
		// Returns the preprocessor's frame, which need not be m.
		return owner.preprocessor.processPlayback(m);
	}

}
