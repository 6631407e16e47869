/*
 * Turns the keyboard's Done action in the add-user field into a click on the stored view, except
 * while the input method is in fullscreen mode.
 */
package com.teltelin.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class AddUserEditorActionListener implements TextView.OnEditorActionListener {
	private AddUserActivity activity;
	private View view;

	AddUserEditorActionListener(AddUserActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public final boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		if ((actionId == EditorInfo.IME_ACTION_DONE)) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (!imm.isFullscreenMode()) {
				view.performClick();
			}
		}
		// Returning false leaves the action unconsumed, so the framework's default handling for it
		// still runs.
		return false;
	}

}
