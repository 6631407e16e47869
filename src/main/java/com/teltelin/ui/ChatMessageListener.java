/*
 * Watches conversation-list changes for the chat activity; only removals act, and only when a
 * removed conversation belongs to the open chat's buddy, in which case a ContactAvatarRunnable is
 * run on the UI thread.
 */
package com.teltelin.ui;

import com.teltelin.Conversation;
import com.teltelin.ItemsListener;
import com.teltelin.UserId;

import java.util.ArrayList;

/**
 * Implementation of {@link ItemsListener}. Reacts to removal of the current chat buddy.
 */
final /* package */ class ChatMessageListener implements ItemsListener {

    /* package */final ChatActivity activity;

    /* package */ChatMessageListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    /**
     * Added and updated notifications are ignored.
     */
    @Override
    public final void onItemsUpdated(ArrayList updatedItems) {
    }

    @Override
    public final void onItemsRemoved(ArrayList removedItems) {
        // The loop stops at the first match, so at most one task is posted per removal batch.
        for (int i = 0; i < removedItems.size(); i++) {
            // Each removed item is cast to Conversation; an item of another type throws
            // ClassCastException.
            Conversation entry = (Conversation) removedItems.get(i);
            UserId contactId = entry.getIdentity();
            if (contactId.equals(activity.buddyId)) {
                activity.runOnUiThread(new ContactAvatarRunnable(this, entry));
                break;
            }
        }
    }

    @Override
    public final void onItemsAdded(ArrayList addedItems) {
    }
}
