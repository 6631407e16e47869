/*
 * Builds the notification for a new buddy and opens that buddy's profile screen. Its texts come
 * from string resources filled with the buddy's display name. The notification is silent and has
 * priority 10. When it is shown, it passes an AutoHintFriendFilter built from itself to the event
 * bus's readEvents.
 */
package com.teltelin.event;

import android.content.Intent;

import com.teltelin.Application;
import com.teltelin.ContactManager;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.BaseTeltelinActivity;
import com.teltelin.ui.UserProfileActivity;

public final class AutoHintFriendEvent extends BuddyEvent {

	@Override
	public void open(BaseTeltelinActivity activity) {
		activity.startActivity(createIntent());
	}

	@Override
	public boolean isSilent() {
		return true;
	}

	@Override
	public String getContentText() {
		return String.format(resources.getString(R.string.notification_new_buddy_text), getBuddyName());
	}

	@Override
	public EventType getType() {
		return EventType.AUTO_HINT_NEW_FRIEND;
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
		Intent intent;
		
		intent = new Intent(Application.getInstance().getAppContext(), UserProfileActivity.class);
		// The buddy id is passed as its string form under the buddyUserId key.
		intent.putExtra("buddyUserId", getBuddyId().toString());
		return intent;
	}

	@Override
	public String getBigText() {
		return String.format(resources.getString(R.string.notification_auto_hint_buddy_text), getBuddyName());
	}

	@Override
	public void onShown() {
		EventsAdapter adapter;
		
		// The parent's onShown runs first. If the bus lookup returns null, no events are read.
		super.onShown();
		adapter = Application.getInstance().getEventBus();
		if (adapter != null) {
			adapter.readEvents(new AutoHintFriendFilter(this));
		}
	}

	@Override
	public String getTickerText() {
		return resources.getString(R.string.notification_auto_hint_buddy_ticker);
	}

	@Override
	public String getTitle() {
		return resources.getString(R.string.notification_auto_hint_buddy_title);
	}

	@Override
	public int getPriority() {
		return 10;
	}
	
	@Override
	public String getDeepLink() {
		return getBuddyName();
	}

	/**
	 * If no contact is cached, it is fetched or created through the contact manager and kept in
	 * the inherited buddy field. The nickname is used only when the contact has an avatar URL.
	 * Otherwise buddyId.getName() is returned, so a contact without an avatar shows the raw id
	 * name.
	 */
	private String getBuddyName() {
		if (buddy == null) {
			ContactManager mngr = Application.getInstance().getContextManager();
			if (mngr != null) {
				buddy = mngr.getOrCreateContact(buddyId);
			}
		}
		return buddy != null && buddy.getAvatarUrl() != null ? buddy.getNickname(): buddyId.getName();
	}

}
