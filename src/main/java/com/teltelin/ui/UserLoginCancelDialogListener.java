/*
 * Dialog button handler that cancels the dialog, which also runs any cancel listener set on it.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class UserLoginCancelDialogListener implements DialogInterface.OnClickListener {
	private UserLoginActivity activity;

	UserLoginCancelDialogListener(UserLoginActivity userloginactivity) {
		activity = userloginactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
	}
}
