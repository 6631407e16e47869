package com.teltelin.ui;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class UserLoginEditorActionListener implements TextView.OnEditorActionListener {
	private UserLoginActivity activity;

	UserLoginEditorActionListener(UserLoginActivity userloginactivity) {
		activity = userloginactivity;
	}

	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 6 is IME_ACTION_DONE. In fullscreen extract mode the click is skipped, and returning
		// false lets the default handling run as well.
		if (actionId == 6 && !((InputMethodManager)activity.getSystemService("input_method")).isFullscreenMode()) {
			activity.loginButton.performClick();
		}
		return false;
	}
}
