package com.teltelin.ui;

import java.util.ArrayList;

/**
 * Publishes filteredItems as the displayed list and then moves the selection to the dm entry.
 */
final /* package */ class RefreshListTask implements Runnable {

    private BuddyListAdapter adapter;

    /* package */RefreshListTask(BuddyListAdapter buddyListAdapter) {
        adapter = buddyListAdapter;
    }

    @Override
    public final void run() {
        // Copies under the lock so the adapter gets a snapshot. The notification runs outside the
        // lock.
        synchronized (adapter.lock) {
            adapter.items = new ArrayList(adapter.filteredItems);
        }
        adapter.notifyDataSetChanged();
        if (adapter.cachedConversation != null) {
            int position = adapter.indexOfItem(adapter.cachedConversation);
            if (position >= 0) {
                // Selects the row after the dm entry. A negative index skips the selection, but
                // the entry is still dropped, so the selection is made once.
                adapter.listView.setSelection(position + 1);
            }
            adapter.cachedConversation = null;
        }
    }
}
