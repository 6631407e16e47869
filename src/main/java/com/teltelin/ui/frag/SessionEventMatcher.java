/*
 * Event filter that matches only events whose buddy id equals the identity of the buddy currently
 * selected in the buddy list fragment; an event without a buddy id never matches.
 */
package com.teltelin.ui.frag;

import com.teltelin.UserId;
import com.teltelin.event.EventFilter;
import com.teltelin.event.TeltelinEvent;

final class SessionEventMatcher implements EventFilter {
	SessionEventMatcher(final DisconnectClickListener disconnectClickListener) {
		this.owner = disconnectClickListener;
	}
	
	@Override
    public final boolean matches(final TeltelinEvent event) {
		UserId buddyId = event.getBuddyId();
		return buddyId != null && buddyId.equals(owner.fragment.selectedBuddy.getIdentity());
	}
	
	private DisconnectClickListener owner;
}
