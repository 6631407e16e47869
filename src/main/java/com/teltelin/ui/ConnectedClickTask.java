/*
 * Runs after a Bluetooth state change on a call screen: it refreshes the overlay UI if there is
 * one and, when a video call is active and the new state is CONNECTED, clicks the accept button.
 */
package com.teltelin.ui;

import com.teltelin.media2.BluetoothState;
import com.teltelin.media2.VideoCall;

/**
 * Event handling for ''when connected'' events
 *
 */
final /* package */ class ConnectedClickTask implements Runnable {

    private CallEventListener activity;
    private BluetoothState state;

    /* package */ConnectedClickTask(CallEventListener callEventListener, BluetoothState connectionState) {
        activity = callEventListener;
        state = connectionState;
    }

    @Override
    public final void run() {
        // Overlay, active call and accept button are read through the listener's activity at run
        // time; each null view is skipped, and instanceof is false for a null call.
        if (activity.activity.overlayUi != null) {
            activity.activity.overlayUi.refresh();
        }
        //state change to connected - perform click on answer button
        if (activity.activity.activeCall instanceof VideoCall && state == BluetoothState.CONNECTED && activity.activity.acceptButton
            != null) {
            activity.activity.acceptButton.performClick();
        }
    }
}
