package com.teltelin.ui;

import com.teltelin.MessageListener2;
import com.teltelin.SessionEntry;

/**
 * Implementation of {@link MessageListener2}. Re-sorts the list once a conversation has no unread messages left.
 */
final class CallStatusListener implements MessageListener2 {
    /* package */final BuddyListAdapter adapter;

    /**
     * Constructor
     *
     * @param buddyListAdapter Parent {@link BuddyListAdapter}
     */
    /* package */CallStatusListener(BuddyListAdapter buddyListAdapter) {
        adapter = buddyListAdapter;
    }

    /**
     * Runs close() before reading the unread count. A re-sort is posted only when no unread
     * messages remain, and only while the adapter has a handler.
     */
    @Override
    public final void onMessage(SessionEntry sessionEntry) {
        sessionEntry.close();
        if (sessionEntry.getOwner().getUnreadCount() == 0) {
            if (adapter.handler != null) {
                adapter.handler.post(new SortContactsRunnable(this));
            }
        }
    }
}
