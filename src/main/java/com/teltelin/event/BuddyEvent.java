/*
 * Holds the contact object in buddy next to the inherited buddyId. The contact is fetched again
 * from the contact manager whenever its identity no longer equals buddyId, so icons and names
 * follow the current id.
 */
package com.teltelin.event;

import android.graphics.drawable.Drawable;

import com.teltelin.Application;
import com.teltelin.Conversation;
import com.teltelin.UserId;

public abstract class BuddyEvent extends TeltelinEvent {

	public Conversation getBuddy() {
		return buddy;
	}

	public final void setBuddy(Conversation buddy) {
		this.buddy = buddy;
		this.buddyId = buddy.getIdentity();
	}
	
	@Override
	public final void setBuddyId(UserId buddyId) {
		super.setBuddyId(buddyId);
		// The cached contact is kept only when its identity equals the new id.
		if (buddy == null || !buddy.getIdentity().equals(buddyId)) {
			buddy = Application.getInstance().getContextManager().getOrCreateContact(buddyId);
		}
	}

	@Override
	public Drawable getIcon() {
		
		if (buddy == null || !buddy.getIdentity().equals(buddyId)) {
			buddy = Application.getInstance().getContextManager().getOrCreateContact(buddyId);
		}
		
		return buddy != null ? buddy.getDrawable2(): super.getIcon();
	}



	protected Conversation buddy;
}
