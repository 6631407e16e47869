/*
 * Starts a group video call from the user profile when no call is in progress, or opens the call
 * screen when one is.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.view.View;

import com.teltelin.Application;
import com.teltelin.Conversation;
import com.teltelin.media2.GroupVideoCall;

final class UserProfileAudioCallListener implements View.OnClickListener {
    private UserProfileActivity activity;
    private Conversation buddy;
    
    UserProfileAudioCallListener(UserProfileActivity activity, Conversation buddy) {
        this.activity = activity;
        this.buddy = buddy;
    }

    public final void onClick(View paramView) {
      Intent localIntent;
      if (this.buddy != null) {
        if (!Application.getInstance().getCallManager().isInCall()) {
          // The call goes to the activity's current buddy; the buddy stored here only decides
          // whether anything happens.
          new GroupVideoCall(this.activity.buddy).dial(this.activity);
        } else {
          localIntent = new Intent(this.activity, CallScreenActivity.class);
          this.activity.startActivity(localIntent);
        }
      }
    }
}
