/*
 * Long-pressing backspace clears the number field unless LogSettings.handleInfoCode accepts the
 * field's text.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.Application;
import com.teltelin.LogSettings;

final class BackspaceLongClickListener implements View.OnLongClickListener {
    private DialerActivity activity;
    
    BackspaceLongClickListener(DialerActivity activity) {
        this.activity = activity;
    }

    public final boolean onLongClick(View view) {
        String text = this.activity.numberField.getText().toString();
        Application.getInstance();
        if (!LogSettings.handleInfoCode(text)) {
            this.activity.numberField.getText().clear();
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
