/*
 * Registers a contact auto-subscription listener on the connection's dispatcher at construction
 * and removes it in unregister. Both steps are skipped when no dispatcher exists.
 */
package com.teltelin.contactsubscription;

import com.teltelin.Application;
import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;

import java.util.ArrayList;

public final class ContactSubscriptionManager {

    /**
     * Queued ContactAutoSubscriptionMessage objects that still lack a conversation, guarded by the
     * list's own monitor and shared by the listener and the retry task.
     */
    ArrayList pendingContacts = new ArrayList();

    private MessageListener subscriptionListener = new ContactSubscriptionListener( this );

    /**
     * A single retry instance, reposted each time a retry is needed.
     */
    Runnable pendingTask = new PendingContactsTask( this );

    public ContactSubscriptionManager() {
        final MessageDispatcher dispatcher;
        dispatcher = Application.getInstance().getConnectionManager().getEventBus();

        if (null != dispatcher) {
            dispatcher.addDestination( MessageType.CONTACT_AUTO_SUBSCRIPTION, subscriptionListener );
        }        
    }

    public final void unregister() {
        MessageDispatcher dispatcher;

        dispatcher = Application.getInstance().getConnectionManager().getEventBus();
        if (null != dispatcher) {
            dispatcher.removeDestination( MessageType.CONTACT_AUTO_SUBSCRIPTION, subscriptionListener );
        }
    }
}
