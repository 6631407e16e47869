/*
 * Click handler that switches between two screens: from the video rooms list it opens the events
 * screen, and from any other activity it opens the video rooms list.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.view.View;

final class SwitchActivityClickListener implements View.OnClickListener{

    private BaseTeltelinActivity activity;
    SwitchActivityClickListener (BaseTeltelinActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity instanceof VideoRoomsListActivity) {
            activity.startActivity(new Intent(activity, EventsActivity.class));
        } else {
            activity.startActivity(new Intent(activity, VideoRoomsListActivity.class));
        }
    }
}
