package com.teltelin;

import com.teltelin.comm.message.ContactShortProfileMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;

final class OffLineStatusListener implements MessageListener {
	private BuddyList owner;

	OffLineStatusListener(BuddyList owner) {
		this.owner = owner;
	}

	public void onMessage(Message msg) {
		ContactShortProfileMessage csm = (ContactShortProfileMessage) msg;
		UserId owner = csm.getProfile();
		ContactInfo csi = new ContactInfo(this.owner.contactsTable, owner);
		// A short profile message always yields an offline entry named from the message.
		csi.setStatus(PresenceStatus.EOffLineStatus);
		csi.setNickname(csm.getName());
		// Before the list is ready, entries wait in pendingBuddies instead of being merged into
		// the list.
		if (this.owner.ready) {
			this.owner.removeContact(csi);
		} else {
			this.owner.pendingBuddies.add(csi);
		}
	}
}
