/*
 * Keeps the self-profile mood counter current by showing, after each text change, how many of 140
 * characters are left.
 */
package com.teltelin.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Updates the counter of characters left for the mood text
 */
final /* package */ class CharCounterWatcher implements TextWatcher {
    private SelfProfileActivity activity;

    /* package */CharCounterWatcher(SelfProfileActivity selfProfileActivity) {
        activity = selfProfileActivity;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The length is read from moodEdit rather than the charSequence argument; e.g. 25
        // characters typed shows 115.
        activity.charsLeftView.setText(String.valueOf(140 - activity.moodEdit.getText().length()));
    }

    /**
     * Only onTextChanged acts; this callback and afterTextChanged do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
