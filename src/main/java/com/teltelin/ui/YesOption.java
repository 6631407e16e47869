package com.teltelin.ui;

import com.teltelin.Application;
import com.teltelin.DialogButton;
import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.playgrounds.R;

/**
 * Dialog button that accepts the pending friend request of owner.factory.userId. It is labelled
 * with the yes string.
 */
final class YesOption implements DialogButton {
    private FriendRequestNotification owner;

    YesOption(final FriendRequestNotification owner) {
        this.owner = owner;
    }

    @Override
    public final void onPressed() {
        Application.getInstance().getContextManager().setBuddyOnline(owner.factory.userId, true);
        CommHandler.getInstance().setBlockedState(owner.factory.userId.getName(), true);

    }

    @Override
    public final int getLabel() {
        return R.string.yes_label;
    }
}
