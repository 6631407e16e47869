/*
 * Treats the keyboard's Done action as a press of the activity's next button, but not while the
 * input method is in fullscreen mode.
 */
package com.teltelin.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class CreateAccountEditorActionListener implements TextView.OnEditorActionListener {
	private CreateAccount1Activity activity;

	CreateAccountEditorActionListener(CreateAccount1Activity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent input) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (!imm.isFullscreenMode()) {
				activity.nextButton.performClick();
			}
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}
}
