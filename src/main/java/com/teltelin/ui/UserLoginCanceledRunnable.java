/*
 * Runnable that sets the login screen's status label to say the user canceled the login.
 */
package com.teltelin.ui;

final class UserLoginCanceledRunnable implements Runnable {
	private UserLoginActivity activity;

	UserLoginCanceledRunnable(UserLoginActivity userloginactivity) {
		activity = userloginactivity;
	}

	public final void run() {
		activity.statusLabel.setText("You canceled the login");
	}
}
