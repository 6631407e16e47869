/*
 * Missed video call event. The media type is fixed to VIDEO, so opening it redials as a video
 * call. It supplies its own type, icon and texts.
 */
package com.teltelin.event;

import com.teltelin.media2.MediaType;
import com.teltelin.playgrounds.R;

public class MissedVideoCallEvent extends MissedCallEvent {

	@Override
	public EventType getType() {
		return EventType.MISSED_VIDEO_CALL;
	}

	@Override
	protected final MediaType getMediaType() {
		return MediaType.VIDEO;
	}

	@Override
	public String getContentText() {
		return resources.getString(R.string.event_missed_video_text);
	}

	@Override
	public String getBigText() {
		return  String.format(resources.getString(R.string.notification_missed_video_text), getDeepLink());
	}

	@Override
	public String getTickerText() {
		return resources.getString(R.string.notification_missed_video_ticker);
	}

	/**
	 * Final, so every subclass uses the getDeepLink display name as its title.
	 */
	@Override
	public final String getTitle() {
		return getDeepLink();
	}

	@Override
	public int getIconResId() {
		return R.drawable.history_missing_video;
	}

	
}
