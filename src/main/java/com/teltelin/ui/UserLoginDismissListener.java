/*
 * On dismiss of the error dialog, removes the managed dialog saved under the current errorDialogId
 * so the activity no longer keeps it.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class UserLoginDismissListener implements DialogInterface.OnDismissListener {
	private UserLoginActivity activity;

	UserLoginDismissListener(UserLoginActivity userloginactivity) {
		activity = userloginactivity;
	}

	public final void onDismiss(DialogInterface dialoginterface) {
		activity.removeDialog(UserLoginActivity.errorDialogId);
	}
}
