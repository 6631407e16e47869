/*
 * Runnable that calls the self-profile activity's onEvent, reached through the listener that posts
 * it to the UI thread.
 */
package com.teltelin.ui;

final /* package */ class ProfileRefreshTask implements Runnable {
    private SelfProfileMessageListener owner;

    /* package */ProfileRefreshTask(SelfProfileMessageListener selfProfileMessageListener) {
        owner = selfProfileMessageListener;
    }

    @Override
    public final void run() {
        owner.activity.onEvent();
    }
}
