/*
 * Missed group call event. It reuses the missed video call behaviour but has its own type, icon
 * and texts. Opening it starts a group video call with the contact through CallEvent.startCall
 * instead of redialing.
 */
package com.teltelin.event;

import com.teltelin.Application;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.BaseTeltelinActivity;

public final class MissedConferenceCallEvent extends MissedVideoCallEvent {

	@Override
	public EventType getType() {
		return EventType.MISSED_CONFERENCE_CALL;
	}

	@Override
	public int getIconResId() {
		return R.drawable.history_missing_group;
	}

	@Override
	public String getContentText() {
		return resources.getString(R.string.event_missed_conference_text);
	}

	@Override
	public String getBigText() {
		return  String.format(resources.getString(R.string.notification_missed_conference_text), getDeepLink());
	}

	@Override
	public String getTickerText() {
		return resources.getString(R.string.notification_missed_conference_ticker);
	}

	@Override
	public void open(BaseTeltelinActivity activity) {
		super.startCall(activity);
	}
	
	/**
	 * Returns the nickname only when the contact has an avatar URL, else the buddy id's name. The
	 * big text embeds this value.
	 */
	@Override
	public String getDeepLink() {
		if (buddy == null) {
			buddy = Application.getInstance().getContextManager().getOrCreateContact(buddyId);
		}
		
		return buddy != null && buddy.getAvatarUrl() != null ? buddy.getNickname(): buddyId.getName();
		
	}
}
