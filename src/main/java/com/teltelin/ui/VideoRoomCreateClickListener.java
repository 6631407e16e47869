/*
 * Opens the screen for creating a new video room from the rooms list.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.view.View;

final class VideoRoomCreateClickListener implements View.OnClickListener {
    private VideoRoomsListActivity activity;
    
    VideoRoomCreateClickListener(VideoRoomsListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View paramView) {
        Intent localIntent = new Intent(this.activity, CreateNewRoomActivity.class);
        this.activity.startActivity(localIntent);
    }
}
