/*
 * Reports the typing state only for the contact of the open chat; typing events from anyone else
 * are dropped.
 */
package com.teltelin.ui;

import com.teltelin.UserId;
import com.teltelin.comm.protocol.TypingListener;

/**
 * Implementation of {@link TypingListener}. Shows/hides ''is typing'' status.
 */
final /* package */ class ContactStatusListener implements TypingListener {
    final ChatActivity activity;

    /* package */ContactStatusListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    @Override
    public final void onTypingChanged(UserId typer, boolean typing) {
        if (typer.equals(activity.sessionHelper.getContact())) {
            // The icon change goes through runOnUiThread, so the view is touched on the UI thread
            // whichever thread reports the typing.
            activity.runOnUiThread(new SetVisibilityTask(this, typing));
        }
    }
}
