/*
 * Watches the contact list for the profile's buddy being removed. Each removed item equal to the
 * activity's buddy posts a UserProfileUpdateTask to the UI thread, while additions and updates are
 * ignored.
 */
package com.teltelin.ui;

import java.util.ArrayList;

import com.teltelin.Conversation;
import com.teltelin.ItemsListener;

final class UserProfileBuddyListener implements ItemsListener {
    final UserProfileActivity activity;
    
    UserProfileBuddyListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    public final void onItemsAdded(ArrayList items) {
    }

    public final void onItemsRemoved(ArrayList items) {
        for (int i = 0; i < items.size(); i++) {
            Conversation conversation = (Conversation) items.get(i);
            if (conversation.equals(this.activity.buddy)) {
              this.activity.runOnUiThread(new UserProfileUpdateTask(this, conversation));
            }
        }
    }

    public final void onItemsUpdated(ArrayList items) {
    }
}
