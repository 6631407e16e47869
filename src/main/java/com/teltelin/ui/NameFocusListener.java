package com.teltelin.ui;

import android.view.View;

/**
 * Implementation of {@link View.OnFocusChangeListener}. Saves phone number on focus lost.
 */
final /* package */ class NameFocusListener implements View.OnFocusChangeListener {
    private SelfProfileActivity activity;

    /* package */NameFocusListener(SelfProfileActivity selfProfileActivity) {
        activity = selfProfileActivity;
    }

    @Override
    public final void onFocusChange(View focusedView, boolean focusGained) {
        if (!focusGained) {
            activity.savePhone();
        }
    }
}
