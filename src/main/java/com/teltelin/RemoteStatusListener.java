/*
 * Builds a ContactInfo with the mood from each incoming mood message and passes it to the buddy
 * list. The list is either ready or still loading.
 */
package com.teltelin;

import com.teltelin.comm.message.ContactMoodMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;

final class RemoteStatusListener implements MessageListener {
	private BuddyList owner;

	RemoteStatusListener(BuddyList owner) {
		this.owner = owner;
	}

	public void onMessage(Message msg) {
		ContactMoodMessage cmm = (ContactMoodMessage) msg;
		UserId contact = cmm.getContact();
		ContactInfo csi = new ContactInfo(owner.contactsTable, contact);
		csi.setMood(cmm.getMood());
		// Before the list is ready, entries wait in pendingBuddies instead of going to
		// removeContact.
		if (owner.ready) {
			owner.removeContact(csi);
		} else {
			owner.pendingBuddies.add(csi);
		}
	}
}
