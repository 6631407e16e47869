/*
 * Turns an incoming authentication request from another user into a friend request. When the
 * contacts screen isn't in front or a call is running, a persistent FriendRequestEvent carrying
 * the sender and password is also posted on the event bus. In every case a UI request carrying
 * both is queued on the chat store.
 */
package com.teltelin;

import com.teltelin.comm.message.AuthenticationRequest;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.event.FriendRequestEvent;
import com.teltelin.ui.TeltelinUiFactory;

final class ContactEventHandler implements MessageListener {

    private BuddyList buddyList;

    ContactEventHandler(final BuddyList buddyList) {
        this.buddyList = buddyList;
    }

    public final void onMessage(Message msg) {
        AuthenticationRequest request = (AuthenticationRequest)msg;
        // The sender is always taken as a user of the EOFServiceId service.
        UserId userId = new UserId(request.getUser(), ServiceId.EOFServiceId);

        if (!Application.getInstance().getContactsManager().isForeground() || Application.getInstance().getCallManager().isInCall()) {
            // Post a persistent friend request event
            FriendRequestEvent friendRequestEvent = new FriendRequestEvent();
            friendRequestEvent.setBuddyId(userId);
            friendRequestEvent.setExtra(request.getPassword());
            friendRequestEvent.setPersistent(true);
            Application.getInstance().getEventBus().addNotification(friendRequestEvent);
        }
        // The request is always passed on to the UI as well
        Application.getInstance().getChatStore().addRequest(new TeltelinUiFactory(userId, request.getPassword()));
    }
}
