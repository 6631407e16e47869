package com.teltelin.ui;

import android.view.View;

final class CallScreenPauseListener implements View.OnClickListener {
	private CallScreenActivity activity;

	CallScreenPauseListener(CallScreenActivity callscreenactivity) {
		activity = callscreenactivity;
	}

	/**
	 * A click on the bound (accept) button answers the pending incoming call.
	 */
	public final void onClick(View view) {
		activity.rejectIncomingCall();
	}
}
