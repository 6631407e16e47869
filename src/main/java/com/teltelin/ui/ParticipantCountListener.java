package com.teltelin.ui;

import com.teltelin.ChatMessageListener;
import com.teltelin.SessionEntry;

/**
 * Implementation of {@link ChatMessageListener}. Re-sorts the list when a conversation gets its first unread message.
 */
final class ParticipantCountListener implements ChatMessageListener {
    /* package */final BuddyListAdapter adapter;

    /**
     * Constructor
     *
     * @param buddyListAdapter Parent {@link BuddyListAdapter}
     */
    /* package */ParticipantCountListener(BuddyListAdapter buddyListAdapter) {
        adapter = buddyListAdapter;
    }

    /**
     * Re-sorts only when the owner has at most one unread message, which is the first unread one.
     * Later messages post nothing. A handler is required.
     */
    @Override
    public final void onMessage(SessionEntry sessionEntry) {
        if (sessionEntry.getOwner().getUnreadCount() <= 1) {
            if (adapter.handler != null) {
                adapter.handler.post(new ParticipantListSorter(this));
            }
        }
    }
}
