/*
 * Handles the login button. It clears the status label, trims both fields, hides the keyboard and
 * validates the user id before the password. It shows an error dialog for the first failure; with
 * no errors it disables the button and starts login. UserLoginStateRunnable enables the button
 * again for any state other than IN_LOGIN.
 */
package com.teltelin.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.teltelin.Application;
import com.teltelin.LogSettings;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.playgrounds.R;

final class UserLoginButtonListener implements View.OnClickListener {
	private UserLoginActivity activity;
    private EditText userNameField;
    private EditText passwordField;

	UserLoginButtonListener(UserLoginActivity userloginactivity, EditText userNameField, EditText passwordField) {
		activity = userloginactivity;
        this.userNameField = userNameField;
        this.passwordField = passwordField;
	}

	public final void onClick(View view) {
		activity.statusLabel.setText("");
		String userId = userNameField.getText().toString().trim();
		String password = passwordField.getText().toString().trim();
		// With an empty user id, the password text goes to LogSettings.handleInfoCode first. If
		// that returns true the click ends here, with no validation or login.
		if (null == userId || 0 == userId.length()) {
			Application.getInstance();
			if (LogSettings.handleInfoCode(password)) {
				return;
			}
		}
		InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService("input_method");
		View[] views = new View[] { passwordField, userNameField };
		UiHelper.hideKeyboardFor(inputmethodmanager, views);
		String userIdError = PhoneValidator.validateUserIdCharacters(userId);
		String passwordError = PhoneValidator.validateAlphanumericPassword(password);
		if (userIdError != null) {
			activity.dialogMessage = userIdError;
			// The static id is incremented before each error dialog, so every error gets a new
			// dialog id. UserLoginDismissListener removes the dialog under the current id.
			activity.showDialog(++UserLoginActivity.errorDialogId);
			userNameField.requestFocus();
		} else if (passwordError != null) {
			activity.dialogMessage = passwordError;
			activity.showDialog(++UserLoginActivity.errorDialogId);
			passwordField.requestFocus();
		} else {
			activity.loginButton.setEnabled(false);
			AnalyticsManager.reportEvent("Navigation",
			    "Button Clicked", "Existing user login button");
			Application application1 = Application.getInstance();
			Context context = application1.getAppContext();
			Resources resources = context.getResources();
			String playgroundUserIdSuffix = resources.getString(R.string.playground_user_id_suffix);
			StringBuilder stringbuilder = new StringBuilder();
			// The login id is the typed id plus the playground suffix from resources; typing
			// "user1" logs in as "user1" followed by that suffix.
			String fullUserId = stringbuilder.append(userId).append(playgroundUserIdSuffix).toString();
			Application application2 = Application.getInstance();
			application2.startLogin(fullUserId, password);
		}
	}
}
