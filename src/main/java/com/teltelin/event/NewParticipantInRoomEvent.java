/*
 * Event for a participant joining a room. Its extra holds the room id and, optionally, the
 * participant name, split on semicolons, and these values fill the texts. It reports itself as not
 * silent and may return a sound resource as its sub-priority.
 */
package com.teltelin.event;

import android.content.Intent;

import com.teltelin.Application;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.playgrounds.R;

public final class NewParticipantInRoomEvent extends PlaygroundEvent {
	

	@Override
	public void setExtra(String extra) {
		super.setExtra(extra);
		String[] data = extra.split(";");
		playgroundId = data[0];
		// A single-field extra leaves participantName unset; for example, "room1" sets only the
		// room id.
		if (data.length > 1) {
			participantName = data[1];
		}
		
	}

	@Override
	public EventType getType() {
		return EventType.NEW_PARTICIPANT_IN_ROOM;
	}

	@Override
	public int getIconResId() {
		return R.drawable.history_outgoing_group;
	}

	@Override
	public String getDeepLink() {
		return participantName;
	}

	@Override
	public String getContentText() {
		return String.format(resources.getString(R.string.event_new_user_joined_your_room_text), playgroundId);
	}

	@Override
	public String getBigText() {
		return String.format(resources.getString(R.string.notification_new_user_joined_your_room_text), participantName);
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
	public int getSubPriority() {
		// Returns the knock sound resource only when the account setting asks for it, otherwise 0.
		if (Application.getInstance().getAccountStore().isNewParticipantSound()) {
			return R.raw.nocknock;
		}
		return 0;
	}

	@Override
	public boolean isSilent() {
		return false;
	}

	@Override
	public Intent createIntent() {
		// An analytics event is sent every time the intent is built, before the parent builds it.
		AnalyticsManager.reportEvent("UserActions", "Join video room", "New participant notification");
		return super.createIntent();
	}

	private String participantName;
}
