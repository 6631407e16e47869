/*
 * Refreshes changed conversations in the adapter's filtered list. Each one is dropped, then
 * re-added only if the filter chain's accept returns false for it. The list is then re-sorted, and
 * the redraw task is posted to the UI thread.
 */
package com.teltelin.ui;

import java.util.ArrayList;
import java.util.Collections;

import com.teltelin.Conversation;

final class BuddyAddRemoveTask implements Runnable {
    
    private ArrayList conversations;
    private ListChangeListener listener;
    
    BuddyAddRemoveTask(ListChangeListener listener, ArrayList conversations) {
        this.listener = listener;
        this.conversations = conversations;
    }

    public final void run() {
        int i;
        ArrayList added = new ArrayList(); 
        ArrayList removed = new ArrayList();
        // The filter is applied before taking the lock, so the adapter is held only for the list
        // edits.
        for (i = 0; i < conversations.size(); i++) {
            Conversation conversation = (Conversation) conversations.get(i);
            removed.add(conversation);
            if (!listener.adapter.filterChain.accept(conversation)) {
                added.add(conversation);
            }
        }
        
        synchronized(listener.adapter.lock) {
            // Removing before adding means a conversation already listed is replaced rather than
            // duplicated, and one for which accept now returns true stays out.
            listener.adapter.filteredItems.removeAll(removed);
            listener.adapter.filteredItems.addAll(added);
            Collections.sort(listener.adapter.filteredItems, listener.adapter.contactComparator);
            listener.adapter.activity.runOnUiThread(listener.adapter.updateTask);
        }
    }
}
