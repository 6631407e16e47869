/*
 * Shows a contact's 20x20 presence icon and nickname in the chat activity's header views, using
 * the offline status icon when the contact has no profile.
 */
package com.teltelin.ui;

import com.teltelin.Conversation;
import com.teltelin.PresenceStatus;

final class ContactAvatarRunnable implements Runnable {

	private ChatMessageListener listener;
	private Conversation contact;
	
	ContactAvatarRunnable(ChatMessageListener listener, Conversation contact) {
		this.listener = listener;
		this.contact = contact;
	}
	
	/**
	 * It sets views of the activity, so it has to run on the thread that owns those views.
	 */
	public final void run() {
		PresenceStatus profile = contact.getProfile();
		if (profile != null) {

			listener.activity.statusIcon2.setImageDrawable(UiHelper
					.cachedStatusDrawable(
							(profile).getIconIndex(),
							IconSize.Size20x20, false));
		} else {
			listener.activity.statusIcon2
					.setImageDrawable(UiHelper
							.cachedStatusDrawable(
									PresenceStatus.EOffLineStatus
											.getIconIndex(),
									IconSize.Size20x20, false));
		}

		listener.activity.contactText.setText(contact.getNickname());
	}

}
