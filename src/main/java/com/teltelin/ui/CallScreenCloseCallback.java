/*
 * Dialog button with the close label whose press does nothing itself.
 */
package com.teltelin.ui;

import com.teltelin.DialogButton;
import com.teltelin.playgrounds.R;

final class CallScreenCloseCallback implements DialogButton {
	private CallScreenActivity activity;

	CallScreenCloseCallback(CallScreenActivity callscreenactivity) {
		activity = callscreenactivity;
	}

	/**
	 * Intentionally empty: only the label matters here.
	 */
	public final void onPressed() {
	}

	public final int getLabel() {
		return R.string.close;
	}
}
