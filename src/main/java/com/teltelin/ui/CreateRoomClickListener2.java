/*
 * Launches CreateNewRoomActivity from MyVideoRoomsActivity on any click; startActivity is used, so
 * no result comes back to the rooms screen.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.view.View;

final class CreateRoomClickListener2 implements View.OnClickListener {

    private MyVideoRoomsActivity activity;

    CreateRoomClickListener2(MyVideoRoomsActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, CreateNewRoomActivity.class);
        activity.startActivity(intent);
    }
}
