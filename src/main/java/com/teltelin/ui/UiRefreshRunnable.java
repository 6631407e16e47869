/*
 * Runs the dialer activity's onEvent, wrapped as a Runnable for posting.
 */
package com.teltelin.ui;

final class UiRefreshRunnable implements Runnable {
    private DialerActivity activity;
    
    UiRefreshRunnable(DialerActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.onEvent();
    }
}
