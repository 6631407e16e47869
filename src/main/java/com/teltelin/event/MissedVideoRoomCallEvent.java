/*
 * Event for a missed call in a video room. It is built from the room and entrance info like any
 * VideoRoomEvent, but it reports itself as persistent and has its own type and status icon. Its
 * content and big texts embed extraInfo, and the ticker and title show the room id.
 */
package com.teltelin.event;

import android.content.Intent;

import com.teltelin.Application;
import com.teltelin.playgrounds.R;
import com.teltelin.session.VideoRoom;
import com.teltelin.ui.EventsActivity;

public final class MissedVideoRoomCallEvent extends VideoRoomEvent {

	public MissedVideoRoomCallEvent() {
	}

	public MissedVideoRoomCallEvent(VideoRoom videoRoom, String entranceInfo) {
		super(videoRoom, entranceInfo);
	}

	@Override
	public EventType getType() {
		return EventType.MISSED_VIDEO_ROOM_CALL;
	}

	@Override
	public int getIconResId() {
		return R.drawable.history_playground_missed;
	}

	@Override
	public String getContentText() {
		return String.format(resources.getString(R.string.event_missed_video_room_text), extraInfo);
	}

	@Override
	public String getBigText() {
		return String.format(resources.getString(R.string.notification_missed_video_room_text), extraInfo);
	}

    @Override
    public String getTickerText() {
        return playgroundId;
    }

    @Override
	public String getTitle() {
		return playgroundId;
	}

    @Override
	public boolean isPersistent() {
		return true;
	}

    @Override
	public int getStatusIconResId() {
		return R.drawable.ic_stat_notify_playground_missed;
	}

	/**
	 * The intent leads to the events screen with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	@Override
	public Intent createIntent() {
		Intent intent = new Intent(Application.getInstance().getAppContext(), EventsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
}
