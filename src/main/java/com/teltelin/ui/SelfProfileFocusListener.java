/*
 * Saves the nickname through the self-profile activity whenever the watched field loses focus;
 * gaining focus does nothing, as with the mood field.
 */
package com.teltelin.ui;

import android.view.View;

/**
 * Implementation of {@link View.OnFocusChangeListener}. Saves profile nickname.
 */
final /* package */ class SelfProfileFocusListener implements View.OnFocusChangeListener {
    private SelfProfileActivity activity;

    /* package */SelfProfileFocusListener(SelfProfileActivity selfProfileActivity) {
        activity = selfProfileActivity;
    }

    @Override
    public final void onFocusChange(View focusedView, boolean focusGained) {
        if (!focusGained) {
            activity.saveNickname();
        }
    }
}
