/*
 * On each dm callback, refreshes the self-profile screen by running a ProfileRefreshTask on the UI
 * thread; the Conversation passed in is not read.
 */
package com.teltelin.ui;

import com.teltelin.Conversation;
import com.teltelin.DmCallback;

/**
 * Implementation of {@link DmCallback}. Activity refresh.
 */
final /* package */ class SelfProfileMessageListener implements DmCallback {
    /* package */final SelfProfileActivity activity;

    /* package */SelfProfileMessageListener(SelfProfileActivity selfProfileActivity) {
        activity = selfProfileActivity;
    }

    @Override
    public final void onDm(Conversation dm) {
        activity.runOnUiThread(new ProfileRefreshTask(this));
    }
}
