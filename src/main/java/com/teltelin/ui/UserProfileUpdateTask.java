/*
 * Redraws the profile screen's header on the UI thread from the buddy's current state: name,
 * status icon and text, mood line and avatar.
 */
package com.teltelin.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltelin.Conversation;
import com.teltelin.PresenceStatus;
import com.teltelin.playgrounds.R;

final class UserProfileUpdateTask implements Runnable {
    private Conversation buddy;
    private UserProfileBuddyListener listener;
    
    UserProfileUpdateTask(UserProfileBuddyListener listener, Conversation buddy) {
        this.listener = listener;
        this.buddy = buddy;
    }

    public final void run() {
        this.listener.activity.nameLabel.setText(this.buddy.getNickname());
        // The service icon is shown by default and hidden again only when the status is a GSM
        // call.
        this.listener.activity.serviceIcon.setVisibility(View.VISIBLE);
        PresenceStatus status = this.buddy.getProfile();
        if (status != null) {
            // The 20x20 status icon uses its unread variant when the buddy has any unread
            // messages.
            Drawable drawable = UiHelper.cachedStatusDrawable(status.getIconIndex(), IconSize.Size20x20, this.buddy.getUnreadCount() != 0);
            this.listener.activity.statusIcon3.setImageDrawable(drawable);
            if (status.equals(PresenceStatus.EGsmCall)) {
                this.listener.activity.serviceIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            Drawable drawable = UiHelper.cachedStatusDrawable(PresenceStatus.EOffLineStatus.getIconIndex(), IconSize.Size20x20, this.buddy.getUnreadCount() != 0);
            this.listener.activity.statusIcon3.setImageDrawable(drawable);
        }

        this.listener.activity.statusLabel.setText(UserProfileActivity.getStatusText(this.buddy.getProfile()));
        // The mood text comes from the name of the activity's buddy, not from the buddy passed to
        // this task.
        String mood = this.listener.activity.buddy.getName();
        // The mood views are looked up on each run and stored back on the activity; an empty or
        // null mood hides the whole layout.
        this.listener.activity.moodLayout = (LinearLayout) this.listener.activity.findViewById(R.id.lyMoodLayout);
        this.listener.activity.moodText = (TextView) this.listener.activity.findViewById(R.id.txtUserMood);
        if (mood == null || mood.length() == 0) {
            this.listener.activity.moodLayout.setVisibility(View.GONE);
        } else {
            this.listener.activity.moodLayout.setVisibility(View.VISIBLE);
            this.listener.activity.moodText.setText(mood);
        }
        // A null avatar leaves whatever image was shown before.
        if (this.listener.activity.userImage != null && this.buddy.getLargeAvatar() != null) {
            this.listener.activity.userImage.setImageBitmap(this.buddy.getLargeAvatar());
        }
    }
}
