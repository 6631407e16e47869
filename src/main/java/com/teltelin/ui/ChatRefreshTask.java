/*
 * Runnable wrapper that lets the chat activity's onEvent be posted or queued and run later.
 */
package com.teltelin.ui;

final /* package */ class ChatRefreshTask implements Runnable {
    private ChatActivity activity;

    /* package */ ChatRefreshTask(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    @Override
    public final void run() {
        activity.onEvent();
    }
}
