package com.teltelin.ui;

import android.view.View;

/**
 * Implementation of {@link View.OnFocusChangeListener}. Saves email on focus lost.
 */
final /* package */ class StatusFocusListener implements View.OnFocusChangeListener {
    private SelfProfileActivity activity;

    /* package */StatusFocusListener(SelfProfileActivity selfProfileActivity) {
        activity = selfProfileActivity;
    }

    @Override
    public final void onFocusChange(View focusedView, boolean focusGained) {
        if (!focusGained) {
            activity.saveEmail();
        }
    }
}
