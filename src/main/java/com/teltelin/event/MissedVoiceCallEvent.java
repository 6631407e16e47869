/*
 * Missed voice call event. The AUDIO media type makes opening it redial as an audio call. Its
 * title and big text use the contact's display name from getDeepLink.
 */
package com.teltelin.event;

import com.teltelin.media2.MediaType;
import com.teltelin.playgrounds.R;

public final class MissedVoiceCallEvent extends MissedCallEvent {

	@Override
	public EventType getType() {
		return EventType.MISSED_VOICE_CALL;
	}

	@Override
	protected MediaType getMediaType() {
		return MediaType.AUDIO;
	}

	@Override
	public String getContentText() {
		return resources.getString(R.string.event_missed_voice_text);
	}

	@Override
	public String getBigText() {
		return String.format(resources.getString(R.string.notification_missed_voice_text), getDeepLink());
	}

	@Override
	public String getTickerText() {
		return resources.getString(R.string.notification_missed_voice_ticker);
	}

	@Override
	public String getTitle() {
		return getDeepLink();
	}

	@Override
	public int getIconResId() {
		return R.drawable.history_missing_call;
	}

	
}
