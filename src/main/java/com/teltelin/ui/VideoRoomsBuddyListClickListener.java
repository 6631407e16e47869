/*
 * Opens the buddy list screen from the video rooms list.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.view.View;

final class VideoRoomsBuddyListClickListener implements View.OnClickListener {
    private VideoRoomsListActivity activity;
    
    VideoRoomsBuddyListClickListener(VideoRoomsListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent localIntent = new Intent(this.activity, BuddyListActivity.class);
        this.activity.startActivity(localIntent);
    }
}
