package com.teltelin.ui;

final class VideoRoomsRefreshTask implements Runnable {
    private VideoRoomsListActivity activity;
    private boolean value;
    
    VideoRoomsRefreshTask(VideoRoomsListActivity activity, boolean value) {
        this.activity = activity;
        this.value = value;
    }

    /**
     * Passes the connectivity captured at construction to the rooms fragment.
     */
    public final void run() {
        this.activity.roomsFragment.onConnectivityChange(this.value);
    }
}
