/*
 * Makes the keyboard's Done action press the form's button, unless the input method is in
 * fullscreen mode.
 */
package com.teltelin.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

final class ServiceSubscribeEditorActionListener implements TextView.OnEditorActionListener {
    private Button button;
    private ServiceSubscribeActivity activity;
    
    ServiceSubscribeEditorActionListener(ServiceSubscribeActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }
    
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
          if (!((InputMethodManager)
            this.activity.getSystemService("input_method")).isFullscreenMode()) {
              button.performClick();
            }
      }
      // Returning false leaves the action unconsumed, so the editor's default handling still runs.
      return false;
    }
}
