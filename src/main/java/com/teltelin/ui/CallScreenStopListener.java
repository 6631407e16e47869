package com.teltelin.ui;

import android.view.View;

/**
 * Button handler that hangs up the current call on the call screen when clicked.
 */
final class CallScreenStopListener implements View.OnClickListener {
	private CallScreenActivity activity;

	CallScreenStopListener(CallScreenActivity callscreenactivity) {
		activity = callscreenactivity;
	}

	public final void onClick(View view) {
		activity.hangup();
	}
}
