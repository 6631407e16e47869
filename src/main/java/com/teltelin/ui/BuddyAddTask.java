/*
 * Adds newly reported conversations to the adapter's filtered list, keeping only those for which
 * the filter chain's accept returns false. It then re-sorts the list under the adapter lock and
 * posts the redraw task to the UI thread.
 */
package com.teltelin.ui;

import java.util.ArrayList;
import java.util.Collections;

import com.teltelin.Conversation;

final class BuddyAddTask implements Runnable {
    
    private ArrayList conversations;
    private ListChangeListener listener;
    
    BuddyAddTask(ListChangeListener listener, ArrayList conversations) {
        this.listener = listener;
        this.conversations = conversations;
    }
    
    public final void run() {
        
        ArrayList added = new ArrayList(); 
        for (int i = 0; i < conversations.size(); i++) {
            Conversation conversation = (Conversation) conversations.get(i);
            if (!listener.adapter.filterChain.accept(conversation)) {
                added.add(conversation);
            }
        }

        synchronized(listener.adapter.lock) {
            // Nothing is removed first, so a conversation already in the list would appear twice.
            listener.adapter.filteredItems.addAll(added);
            Collections.sort(listener.adapter.filteredItems, listener.adapter.contactComparator);
            listener.adapter.activity.runOnUiThread(listener.adapter.updateTask);
        }
    }
}
