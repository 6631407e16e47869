/*
 * Applies a ServiceState to the login screen. Failed credentials show an error text, and a created
 * session or any connected state ends the screen with a result. Missing connectivity shows the
 * not-connected message.
 */
package com.teltelin.ui;

import com.teltelin.ServiceState;
import com.teltelin.playgrounds.R;

final class UserLoginStateRunnable implements Runnable {
	private UserLoginActivity activity;
	private ServiceState state;

	UserLoginStateRunnable(UserLoginActivity userloginactivity, ServiceState servicestate) {
		activity = userloginactivity;
		state = servicestate;
	}

	public final void run() {
		// Pairs with UserLoginButtonListener, which disables the button when login starts; every
		// state except IN_LOGIN enables it again.
		if (!state.equals(ServiceState.IN_LOGIN)) {
			activity.loginButton.setEnabled(true);
		}

		switch (state) {
			case WAITING_FOR_CREDENTIALS:
			case LOGIN_CANCELED:
				activity.statusLabel.setText("");
			break;

			case IN_LOGIN:
				UserLoginActivity.showLoginProgress(activity);
			break;

			case LOGIN_FAILED_WRONG_CREDENTIALS:
                activity.dismissDialogs();
                activity.statusLabel.setText(R.string.wrong_credentials_error_message);
			break;

			case SESSION_CREATED:
			case RECONNECTING:
			case DISCONNECTED:
                activity.dismissDialogs();
				// -1 is Activity.RESULT_OK, returned to the caller when the session exists or the
				// connection is reconnecting or disconnected.
				activity.setResult(-1);
				activity.finish();
			break;

			case NO_INTERNET_CONNECTION_NO_CREDENTIALS:
			case NO_INTERNET_CONNECTION_SAVED_CREDENTIALS:
				activity.dismissDialogs();
                UserLoginActivity.showNotConnected(activity);
			break;

			// Any other state changes only the button's enabled state above.
			default:
			break;
		}
	}
}
