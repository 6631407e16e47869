/*
 * Outgoing voice call history entry; the AUDIO media type makes opening it redial as an audio
 * call.
 */
package com.teltelin.event;

import com.teltelin.media2.MediaType;
import com.teltelin.playgrounds.R;

public final class OutgoingVoiceCallEvent extends CallEvent {

	@Override
	public EventType getType() {
		return EventType.OUTGOING_VOICE_CALL;
	}

	@Override
	public int getIconResId() {
		return R.drawable.history_outgoing_call;
	}
	
	@Override
	protected MediaType getMediaType() {
		return MediaType.AUDIO;
	}
}
