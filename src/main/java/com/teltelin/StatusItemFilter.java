/*
 * Filter that accepts a conversation unless it belongs to EOFServiceId and has a non-null presence
 * other than offline.
 */
package com.teltelin;

import com.teltelin.ui.CharPredicate;

final class StatusItemFilter implements CharPredicate {
	private BuddyList owner;

	StatusItemFilter(BuddyList owner) {
		this.owner = owner;
	}

	public final boolean accept(Object data) {
		Conversation chInfo = (Conversation) data;
		PresenceStatus status = chInfo.getProfile();
		// Checks run in order: null status, offline, then service id. For example, an online EOF
		// contact is rejected, while an online contact of any other service is accepted.
		return 	(status == null) || 
				status.equals(PresenceStatus.EOffLineStatus) ||
		       ((chInfo.getIdentity().getServiceId().equals(ServiceId.EOFServiceId)) == false);	
	}
}
