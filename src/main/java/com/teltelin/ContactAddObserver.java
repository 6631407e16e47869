/*
 * Forwards a single conversation to the buddy list's listeners, unless the list has been shut
 * down.
 */
package com.teltelin;

import java.util.ArrayList;

final class ContactAddObserver implements DmCallback {
	private BuddyList owner;

	ContactAddObserver(BuddyList owner) {
		this.owner = owner;
	}

	public final void onDm(Conversation dm) {
		if (!owner.shutdown) {
			// The conversation is wrapped in a one-element list and passed as the second argument,
			// with null for the others.
			ArrayList list = new ArrayList(1);
			list.add(dm);
			owner.notifyListeners(null, list, null);
		}
	}

}
