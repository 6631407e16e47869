/*
 * Retries queued contact auto-subscription messages. Each run posts a persistent
 * AutoHintFriendEvent for every message whose contact now resolves to a conversation and drops
 * those messages from the manager's pending list. It then reschedules itself after 1500 ms while
 * any remain.
 */
package com.teltelin.contactsubscription;

import com.teltelin.Application;
import com.teltelin.Conversation;
import com.teltelin.comm.message.ContactAutoSubscriptionMessage;
import com.teltelin.event.AutoHintFriendEvent;

import java.util.ArrayList;

final class PendingContactsTask implements Runnable {
    private ContactSubscriptionManager manager;

    PendingContactsTask( ContactSubscriptionManager manager )  {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Held for the whole pass so the listener cannot add to the list while it is iterated.
        synchronized ( manager.pendingContacts ) {
            final ArrayList found = new ArrayList();
            for ( ContactAutoSubscriptionMessage contact : (ArrayList<ContactAutoSubscriptionMessage>)manager.pendingContacts ) {
                final Conversation conversation = Application.getInstance().getContextManager().getOrCreateContact( contact.getContact() );
                if ( null != conversation ) {
                    AutoHintFriendEvent autoFriendEvent = new AutoHintFriendEvent();
                    autoFriendEvent.setNew(true);
                    autoFriendEvent.setBuddyId(conversation.getIdentity());
                    autoFriendEvent.setBuddy(conversation);
                    autoFriendEvent.setPersistent( true );
                    Application.getInstance().getEventBus().addNotification(autoFriendEvent);

                    found.add( contact );
                }
            }
            // Removal happens after the loop, because removing inside the for-each would throw
            // ConcurrentModificationException.
            manager.pendingContacts.removeAll(found);

            // An empty list ends the retry cycle until the listener queues another message.
            if (manager.pendingContacts.size() > 0) {
                Application.getInstance().getBackgroundHandler().postDelayed( manager.pendingTask, 1500);
            }
        }
    }
}
