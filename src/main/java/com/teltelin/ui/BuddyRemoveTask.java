/*
 * Drops the given conversations from the adapter's filtered list under its lock, re-sorts the list
 * and posts the redraw task to the UI thread; matching uses equals, as ArrayList.removeAll does.
 */
package com.teltelin.ui;

import java.util.ArrayList;
import java.util.Collections;

final class BuddyRemoveTask implements Runnable {
    private ArrayList removed;
    private ListChangeListener listener;
    
    BuddyRemoveTask(ListChangeListener listener, ArrayList removed) {
        this.listener = listener;
        this.removed = removed;
    }
    
    public final void run() {

        synchronized(listener.adapter.lock) {
            listener.adapter.filteredItems.removeAll(removed);
            Collections.sort(listener.adapter.filteredItems, listener.adapter.contactComparator);
            listener.adapter.activity.runOnUiThread(listener.adapter.updateTask);
        }
    }
}
