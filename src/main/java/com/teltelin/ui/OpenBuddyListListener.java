/*
 * Click listener that leaves the services screen for the buddy list.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.view.View;

/**
 * Implementation of {@link View.OnClickListener}. Opens buddy list.
 */
final /* package */ class OpenBuddyListListener implements View.OnClickListener {
    private ServicesActivity activity;

    /* package */OpenBuddyListListener(ServicesActivity servicesActivity) {
        activity = servicesActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, BuddyListActivity.class);
        // CLEAR_TOP closes the activities above an existing buddy list in the task instead of
        // stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // finish only marks this activity for closing, so startActivity can still be called on it
        // afterwards.
        activity.finish();
        activity.startActivity(intent);
    }
}
