/*
 * Opens the chat screen for the buddy, passing its identity string as the buddyUserId extra and
 * setting that identity as CommHandler's current user before the activity starts.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.view.View;

import com.teltelin.Conversation;
import com.teltelin.comm.protocol.CommHandler;

final class UserProfileChatClickListener implements View.OnClickListener {
    private UserProfileActivity activity;
    private Conversation buddy;
    
    UserProfileChatClickListener(UserProfileActivity activity, Conversation buddy) {
        this.activity = activity;
        this.buddy = buddy;
    }
    
    public final void onClick(View paramView) {
      Intent localIntent = new Intent(this.activity, ChatActivity.class);
      localIntent.putExtra("buddyUserId", buddy.getIdentity().toString());
      CommHandler.getInstance().setCurrentUser(this.buddy.getIdentity());
      this.activity.startActivity(localIntent);
    }
}
