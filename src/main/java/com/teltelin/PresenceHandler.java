/*
 * Reacts to a successful add-user reply by posting a FriendAddedEvent for the user's own identity,
 * with the reply's payload as its extra.
 */
package com.teltelin;

import com.teltelin.comm.message.AddUserSuccessMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.event.FriendAddedEvent;

final class PresenceHandler implements MessageListener {

    private BuddyList buddyList;

    PresenceHandler(final BuddyList buddyList) {
        this.buddyList = buddyList;
    }

    public final void onMessage(Message n) {
        AddUserSuccessMessage addSuccess = (AddUserSuccessMessage)n;
        FriendAddedEvent friendAddedEvent = new FriendAddedEvent();
        friendAddedEvent.setBuddyId(Application.getInstance().getSessionHolder().getSelfContact().getIdentity());
        friendAddedEvent.setExtra(addSuccess.getPayload());

        // When the contacts screen is in the background or a call is running, the event is kept
        // persistent. Otherwise it is posted non-persistent and not new, and the reply is also
        // queued on the chat store as a NewBuddyRequest. Either way the event goes on the bus.
        if (!Application.getInstance().getContactsManager().isForeground() || Application.getInstance().getCallManager().isInCall()) {
            friendAddedEvent.setPersistent(true);
        } else {
            // If we are ready and not busy we will send this as a message to the UI, post as non persistant
            friendAddedEvent.setPersistent(false);
            friendAddedEvent.setNew(false);
            Application.getInstance().getChatStore().addRequest(new NewBuddyRequest(this, addSuccess));
        }
        Application.getInstance().getEventBus().addNotification(friendAddedEvent);
    }
}
