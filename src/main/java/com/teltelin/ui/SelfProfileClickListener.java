package com.teltelin.ui;

import android.view.View;

/**
 * Implementation of {@link View.OnClickListener}. Select profile avatar from gallery or take new photo.
 */
final /* package */ class SelfProfileClickListener implements View.OnClickListener {
    private SelfProfileActivity activity;

    /* package */SelfProfileClickListener(SelfProfileActivity selfProfileActivity) {
        activity = selfProfileActivity;
    }

    /**
     * Any click starts profile image selection. The clicked view itself is ignored.
     */
    @Override
    public final void onClick(View view) {
        activity.showDialog(1011);
    }
}
