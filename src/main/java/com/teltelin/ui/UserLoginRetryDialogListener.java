package com.teltelin.ui;

import android.content.DialogInterface;

final class UserLoginRetryDialogListener implements DialogInterface.OnClickListener {
	private UserLoginActivity activity;

	UserLoginRetryDialogListener(UserLoginActivity userloginactivity) {
		activity = userloginactivity;
	}

	/**
	 * Any button bound to this listener cancels the login.
	 */
	public final void onClick(DialogInterface dialoginterface, int which) {
		UserLoginActivity.cancelLogin(activity);
	}
}
