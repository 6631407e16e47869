/*
 * Declares the contact operations: registering item listeners and contact callbacks, setting
 * network and service state and per-buddy online flags, and looking up, creating, updating and
 * removing Conversation entries, plus lists of current and pending contacts.
 */
package com.teltelin;

import java.util.ArrayList;

public interface ContactManager {

	public void addContactSet(ItemsListener listener);
	
	public void removeContactSet(ItemsListener listener);
	
	public void setNetworkState(boolean establishedInitial, boolean connected);
	
	public void setServiceId(byte serviceId);
	
	public void addEvent(ContactCallback listener);
	
	public void setBuddyOnline(UserId buddy, boolean online);
	
	public Conversation getContact(UserId buddy);
	
	public Conversation getContactByUserId(String userId);
	
	public Conversation getOrCreateContact(UserId identity);
	
	public void removeContact(Conversation contact);
	
	public Conversation findContact(UserId buddy);
	
	public ArrayList getContacts();
	
	public void updateContact(Conversation contact);
	
	public ArrayList getPendingContacts();
}
