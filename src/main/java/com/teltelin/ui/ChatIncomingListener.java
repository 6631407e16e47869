/*
 * Receives incoming chat messages and, for those whose conversation owner matches the chat
 * activity's buddyId, logs them and hands the entry to a DateTimeUpdater run on the UI thread.
 */
package com.teltelin.ui;

import com.teltelin.ChatMessageListener;
import com.teltelin.SessionEntry;
import com.teltelin.logging.LogManager;

/**
 * Implementation of {@link ChatMessageListener}. Handles new messages from the current chat buddy.
 */
final /* package */ class ChatIncomingListener implements ChatMessageListener {
    final ChatActivity activity;

    /* package */ChatIncomingListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    @Override
    public final void onMessage(SessionEntry sessionEntry) {
        // Messages from any other conversation are ignored here.
        if (sessionEntry.getOwner().getIdentity().equals(activity.buddyId)) {
            LogManager.logger.verbose("ChatActivity:newIM");
            activity.runOnUiThread(new DateTimeUpdater(this, sessionEntry));
        }
    }
}
