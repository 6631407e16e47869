/*
 * Matches only missed room call events and room status events whose buddy id equals the fake user
 * id of the VideoRoom held as the launch task's payload. Other event types are rejected before
 * that comparison.
 */
package com.teltelin.media2;

import com.teltelin.event.EventFilter;
import com.teltelin.event.TeltelinEvent;
import com.teltelin.event.MissedVideoRoomCallEvent;
import com.teltelin.event.VideoRoomStatusEvent;
import com.teltelin.session.VideoRoom;

final class RoomCallEventFilter implements EventFilter {
	
	private ActivityLaunchTask launchTask;

	RoomCallEventFilter(ActivityLaunchTask launchTask) {
		this.launchTask = launchTask;
	}

	@Override
	public final boolean matches(TeltelinEvent event) {
		return (event instanceof MissedVideoRoomCallEvent || event instanceof VideoRoomStatusEvent) && event.getBuddyId().equals(((VideoRoom)launchTask.payload).getFakeUserId());
	}
}
