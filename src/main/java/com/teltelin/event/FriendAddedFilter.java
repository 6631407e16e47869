/*
 * Matches friend-added events whose buddy id equals the buddy id of the event this filter was
 * built from.
 */
package com.teltelin.event;

final class FriendAddedFilter implements EventFilter {

	FriendAddedFilter(FriendAddedEvent event) {
		this.event = event;
	}

	@Override
	public boolean matches(TeltelinEvent event) {
		return event.getType().equals(EventType.FRIEND_WAS_ADDED) && 
				event.getBuddyId().equals(this.event.buddyId);
	}

	
	private FriendAddedEvent event;
}
