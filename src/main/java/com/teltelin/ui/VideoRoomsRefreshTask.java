package com.teltelin.ui;

final class VideoRoomsRefreshTask implements Runnable {
    private VideoRoomsListActivity activity;
    private boolean value;
    
    VideoRoomsRefreshTask(VideoRoomsListActivity activity, boolean value) {
        this.activity = activity;
        this.value = value;
    }

    /**
     * Sets the rooms fragment's refreshing indicator to the value captured at construction.
     */
    public final void run() {
        this.activity.roomsFragment.setRefreshing(this.value);
    }
}
