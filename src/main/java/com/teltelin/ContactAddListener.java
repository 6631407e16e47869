/*
 * Turns each contact status message into a ContactInfo, with the message's status, for the owning
 * BuddyList.
 */
package com.teltelin;

import com.teltelin.comm.message.ContactStatusMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;

final class ContactAddListener implements MessageListener 
{
    
    private BuddyList owner;
    
    ContactAddListener(BuddyList buddyList)
    {
        owner = buddyList;
    }
    
    @Override
    public final void onMessage(Message message)
    {
        ContactStatusMessage contactStatusMessage = (ContactStatusMessage)message;

        ContactInfo contact = new ContactInfo(owner.contactsTable, contactStatusMessage.getContact());
        contact.setStatus(contactStatusMessage.getStatus());
        // Once the owner is ready the contact is removed from it. Before that it waits in
        // pendingBuddies until the contacts table is loaded.
        if(owner.ready)
        {
        	owner.removeContact(contact);
        }
        else
        {
        	owner.pendingBuddies.add(contact);
        }
    }
}
