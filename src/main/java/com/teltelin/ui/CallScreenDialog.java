/*
 * Lets the call screen stand where a DialogInterface is expected: dismiss schedules the activity's
 * finish, and cancel does nothing.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class CallScreenDialog implements DialogInterface {
	private CallScreenActivity activity;

	CallScreenDialog(CallScreenActivity callscreenactivity) {
		activity = callscreenactivity;
	}

	public final void cancel() {
	}

	public final void dismiss() {
		activity.scheduleFinish();
	}
}
