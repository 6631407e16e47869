/*
 * Starts a video call to the stored buddy from the user profile, or opens the call screen if a
 * call is already active; a null buddy makes the tap do nothing.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.view.View;

import com.teltelin.Application;
import com.teltelin.Conversation;
import com.teltelin.media2.VideoCall;

final class UserProfileVideoCallListener implements View.OnClickListener{
    private UserProfileActivity activity;
    private Conversation buddy;
    
    UserProfileVideoCallListener(UserProfileActivity activity, Conversation buddy) {
        this.activity = activity;
        this.buddy = buddy;
    }
    
    public final void onClick(View paramView) {
      Intent localIntent;
      if (this.buddy != null) {
        if (Application.getInstance().getCallManager().isInCall()) {
          localIntent = new Intent(this.activity, CallScreenActivity.class);
          this.activity.startActivity(localIntent);
        } else {
          new VideoCall(this.buddy).dial(this.activity);
        }
      }
    }
}
