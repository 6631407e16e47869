package com.teltelin.ui;

import com.teltelin.media2.ConnectionState;

/**
 * Event handling for ''when connected'' events
 *
 */
final /* package */ class ConnectedClickTask implements Runnable {

    private CallEventListener activity;
    private ConnectionState state;

    /* package */ConnectedClickTask(CallEventListener callEventListener, ConnectionState connectionState) {
        activity = callEventListener;
        state = connectionState;
    }

    /**
     * Refreshes the call screen only when its helper exists. Answer is clicked only for a video
     * call that has just become CONNECTED, and only when the button exists.
     */
    @Override
    public final void run() {
        if (activity.activity.callScreenHelper != null) {
            activity.activity.refresh();
        }
        //state change to connected - perform click on answer button
        if (activity.activity.callInfo.isVideo() && state == ConnectionState.CONNECTED && activity.activity.answerButton
            != null) {
            activity.activity.answerButton.performClick();
        }
    }
}
