/*
 * Turns a tap on the dialer's backspace button into a delete-key press sent to the number field,
 * so the field edits its text as it would for a hardware key.
 */
package com.teltelin.ui;

import android.view.KeyEvent;
import android.view.View;

final class BackspaceClickListener implements View.OnClickListener {
    private DialerActivity activity;
    
    BackspaceClickListener(DialerActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        activity.numberField.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }
}
