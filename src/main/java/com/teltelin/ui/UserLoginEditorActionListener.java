package com.teltelin.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class UserLoginEditorActionListener implements TextView.OnEditorActionListener {
	private UserLoginActivity activity;

	UserLoginEditorActionListener(UserLoginActivity userloginactivity) {
		activity = userloginactivity;
	}

	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// In fullscreen extract mode the click is skipped, and returning false lets the default
		// handling run as well.
		if (actionId == EditorInfo.IME_ACTION_DONE && !((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isFullscreenMode()) {
			activity.loginButton.performClick();
		}
		return false;
	}
}
