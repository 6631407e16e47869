/*
 * Outgoing video call history entry; its final VIDEO media type makes opening it redial as a video
 * call.
 */
package com.teltelin.event;

import com.teltelin.media2.MediaType;
import com.teltelin.playgrounds.R;

public class OutgoingVideoCallEvent extends CallEvent {

	@Override
	public EventType getType() {
		return EventType.OUTGOING_VIDEO_CALL;
	}

	@Override
	public int getIconResId() {
		return R.drawable.history_outgoing_video;
	}

	@Override
	protected final MediaType getMediaType() {
		return MediaType.VIDEO;
	}
}
