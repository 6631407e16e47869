package com.teltelin.ui;

import com.teltelin.ItemsListener;

import java.util.ArrayList;

/**
 * Implementation of {@link ItemsListener}. Listens to list changes.
 */
final class ListChangeListener implements ItemsListener {

    /* package */final BuddyListAdapter adapter;

    /**
     * Constructor
     *
     * @param buddyListAdapter Parent {@link BuddyListAdapter}
     */
    /* package */ListChangeListener(BuddyListAdapter buddyListAdapter) {
        adapter = buddyListAdapter;
    }

    /**
     * Each list change is posted to the adapter's handler as a task instead of being applied here.
     * Without a handler, the change is dropped. BuddyList passes removed contacts in this slot.
     */
    @Override
    public final void onItemsAdded(ArrayList items) {
        if (adapter.handler != null) {
            adapter.handler.post(new BuddyRemoveTask(this, items));
        }
    }

    /**
     * Merged contacts (this slot) and new ones (onItemsUpdated) follow the same rule: they are
     * posted to the handler, or dropped if it is null.
     */
    @Override
    public final void onItemsRemoved(ArrayList items) {
        if (adapter.handler != null) {
            adapter.handler.post(new BuddyAddRemoveTask(this, items));
        }
    }

    @Override
    public final void onItemsUpdated(ArrayList items) {
        if (adapter.handler != null) {
            adapter.handler.post(new BuddyAddTask(this, items));
        }
    }

}
