/*
 * Outgoing group call history event. It inherits the VIDEO media type, but opening it starts a
 * group video call with the contact through startCall. Its deep link is the nickname when the
 * contact has an avatar URL, else the buddy id's name.
 */
package com.teltelin.event;

import com.teltelin.Application;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.BaseTeltelinActivity;

public final class OutgoingConferenceCallEvent extends OutgoingVideoCallEvent {

	@Override
	public EventType getType() {
		return EventType.OUTGOING_CONFERENCE_CALL;
	}
	
	@Override
	public int getIconResId() {
		return R.drawable.history_outgoing_group;
	}

	@Override
	public void open(BaseTeltelinActivity activity) {
		super.startCall(activity);
	}
	
	@Override
	public String getDeepLink() {
		if (buddy == null) {
			buddy = Application.getInstance().getContextManager().getOrCreateContact(buddyId);
		}
		return buddy != null && buddy.getAvatarUrl() != null ? buddy.getNickname(): buddyId.getName();
		
	}
}
