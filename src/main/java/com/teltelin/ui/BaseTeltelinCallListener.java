/*
 * Dialog button handler that opens the call screen in a new task from a base activity and then
 * closes the dialog.
 */
package com.teltelin.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class BaseTeltelinCallListener implements DialogInterface.OnClickListener {
	private BaseTeltelinActivity activity;

	BaseTeltelinCallListener(BaseTeltelinActivity basefringactivity) {
		activity = basefringactivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, CallScreenActivity.class);
		// The call screen starts in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		// The dialog is closed only after the start request, so it closes on every click whichever
		// button is bound.
		dialog.dismiss();
	}

}
