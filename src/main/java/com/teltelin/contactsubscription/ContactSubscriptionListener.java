/*
 * Handles contact auto-subscription messages by resolving the message's contact to a conversation
 * and posting a persistent new AutoHintFriendEvent to the application's event bus. When no
 * conversation is returned yet, the message is queued in the manager's shared pending list and the
 * manager's retry task is scheduled for 1500 ms later.
 */
package com.teltelin.contactsubscription;

import com.teltelin.Application;
import com.teltelin.Conversation;
import com.teltelin.comm.message.ContactAutoSubscriptionMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.event.AutoHintFriendEvent;

final class ContactSubscriptionListener implements MessageListener {
    private ContactSubscriptionManager manager;

    ContactSubscriptionListener( ContactSubscriptionManager manager ) {
        this.manager = manager;
    }

    @Override
    public final void onMessage(final Message message) {
        final ContactAutoSubscriptionMessage autoSubscriptionMessage;
        // The cast holds because the manager registers this listener only for
        // CONTACT_AUTO_SUBSCRIPTION.
        autoSubscriptionMessage = (ContactAutoSubscriptionMessage)message;

        final Conversation conversation = Application.getInstance().getContextManager().getOrCreateContact(autoSubscriptionMessage.getContact());

        if ( null == conversation ) {
            // Locks the list because PendingContactsTask iterates and prunes it under the same
            // monitor.
            synchronized ( manager.pendingContacts ) {
                manager.pendingContacts.add( autoSubscriptionMessage );
            }
            Application.getInstance().getBackgroundHandler().postDelayed( manager.pendingTask, 1500);
        }
        else {
            AutoHintFriendEvent autoFriendEvent = new AutoHintFriendEvent();
            autoFriendEvent.setNew(true);
            autoFriendEvent.setBuddyId(conversation.getIdentity());
            autoFriendEvent.setBuddy(conversation);
            autoFriendEvent.setPersistent( true );
            Application.getInstance().getEventBus().addNotification(autoFriendEvent);
        }
    }
}
