/*
 * Starts an audio call to the stored buddy from the user profile when no call is active, and
 * otherwise opens the call screen instead of placing a second call; a null buddy makes the tap do
 * nothing.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.view.View;

import com.teltelin.Application;
import com.teltelin.Conversation;
import com.teltelin.media2.AudioCall;

final class UserProfileCallClickListener implements View.OnClickListener {
    private Conversation buddy;
    private UserProfileActivity activity;
    
    UserProfileCallClickListener(UserProfileActivity activity, Conversation buddy) {
        this.activity = activity;
        this.buddy = buddy;
    }
    
    public final void onClick(View paramView) {
      Intent localIntent;
      if (this.buddy != null) {
        if (!Application.getInstance().getCallManager().isInCall()) {
          new AudioCall(this.buddy).dial(this.activity);
        } else {
          localIntent = new Intent(this.activity, CallScreenActivity.class);
          this.activity.startActivity(localIntent);
        }
      }
    }
}
