/*
 * Button handler that hangs up the current call on the call screen when clicked.
 */
package com.teltelin.ui;

import android.view.View;

final class CallScreenActionListener implements View.OnClickListener {
	private CallScreenActivity activity;

	CallScreenActionListener(CallScreenActivity callscreenactivity) {
		activity = callscreenactivity;
	}

	public final void onClick(View buttonView) {
		activity.hangup();
	}
}
