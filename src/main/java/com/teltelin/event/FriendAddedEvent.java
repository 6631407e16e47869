/*
 * Event for a friend who was added, shown silently with priority 10. Its extra holds a user id
 * string, which serves as the fallback display name and as the key to find the contact when none
 * is set. Opening it does nothing, while its intent leads to the events screen with
 * FLAG_ACTIVITY_CLEAR_TOP. When shown, it passes a FriendAddedFilter for the same buddy id to the
 * event bus's readEvents.
 */
package com.teltelin.event;

import android.content.Intent;

import com.teltelin.Application;
import com.teltelin.ContactManager;
import com.teltelin.Conversation;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.BaseTeltelinActivity;
import com.teltelin.ui.EventsActivity;

public final class FriendAddedEvent extends BuddyEvent {

	@Override
	public void open(BaseTeltelinActivity activity) {
		// Nothing to open for this event.
	}

	@Override
	public boolean isSilent() {
		return true;
	}

	@Override
	public String getContentText() {
		// Content text is formatted with the raw extra, while big text, ticker and title use the
		// resolved display name.
		return String.format(resources.getString(R.string.notification_new_buddy_text), getExtra());
	}

	@Override
	public EventType getType() {
		return EventType.FRIEND_WAS_ADDED;
	}

	@Override
	public int getIconResId() {
		return R.drawable.history_new_friend;
	}

	@Override
	public int getStatusIconResId() {
		return R.drawable.ic_stat_notify_add;
	}

	@Override
	public Intent createIntent() {
		Intent intent = new Intent(Application.getInstance().getAppContext(), EventsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	public void onShown() {
		EventsAdapter adapter;
		
		super.onShown();
		adapter = Application.getInstance().getEventBus();
		if (adapter != null) {
			adapter.readEvents(new FriendAddedFilter(this));
		}
	}

	@Override
	public String getBigText() {
		return String.format(resources.getString(R.string.notification_new_buddy_text), getBuddyName());
	}

	@Override
	public String getTickerText() {
		return String.format(resources.getString(R.string.notification_new_buddy_ticker), getBuddyName());
	}

	@Override
	public String getTitle() {
		return String.format(resources.getString(R.string.notification_new_buddy_ticker), getBuddyName());
	}

	@Override
	public int getPriority() {
		return 10;
	}
	
	@Override
	public String getDeepLink() {
		return getBuddyName();
	}

	private String getBuddyName() {
		Conversation c;
		
		c = getBuddy();
		// Uses the nickname only when the contact has an avatar URL; otherwise it returns the
		// extra string.
		return c != null && c.getAvatarUrl() != null ? c.getNickname(): extra;
	}

	@Override
	public Conversation getBuddy() {
		Conversation result;
		ContactManager manager;
		
		// The contact found here is returned but not cached in buddy, so every call repeats the
		// lookup while buddy is null.
		result = super.getBuddy();
		if (result == null) {
			manager = Application.getInstance().getContextManager();
			if (manager != null) {
				result = manager.getContactByUserId(extra);
			}
		}
		return result;
	}
}
