/*
 * Saves the mood through the self-profile activity each time the watched field loses focus;
 * gaining focus does nothing.
 */
package com.teltelin.ui;

import android.view.View;

/**
 * Implementation of {@link View.OnFocusChangeListener}. Saves user mood.
 */
final /* package */ class ProfileFocusListener implements View.OnFocusChangeListener {
    private SelfProfileActivity activity;

    /* package */ProfileFocusListener(SelfProfileActivity selfProfileActivity) {
        activity = selfProfileActivity;
    }

    @Override
    public final void onFocusChange(View focusedView, boolean focusGained) {
        if (!focusGained) {
            activity.saveMood();
        }
    }
}
