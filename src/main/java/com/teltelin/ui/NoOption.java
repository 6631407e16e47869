/*
 * The "no" button of a friend request notification: it marks the requesting user's buddy entry
 * offline and sets that user's blocked state to false, and it is labelled with the no string.
 */
package com.teltelin.ui;

import com.teltelin.Application;
import com.teltelin.DialogButton;
import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.playgrounds.R;

final class NoOption implements DialogButton {
    private FriendRequestNotification owner;

    NoOption(FriendRequestNotification owner) {
        this.owner = owner;
    }

    @Override
    public final void onPressed() {
        Application.getInstance().getContextManager().setBuddyOnline(owner.factory.userId, false);
        CommHandler.getInstance().setBlockedState(owner.factory.userId.getName(), false);
    }

    @Override
    public final int getLabel() {
        return R.string.no_label;
    }
}
