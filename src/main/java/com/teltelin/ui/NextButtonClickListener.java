/*
 * Validates the create-account form when next is pressed: first the user id, then the password,
 * then the nickname, each trimmed and checked by PhoneValidator, which returns null for valid
 * input or an error message. The first failure shows an alert with that message and focuses its
 * field. Only when all three pass are the values stored in accountInfo, the keyboard hidden and
 * registration started.
 */
package com.teltelin.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.teltelin.Application;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.logging.LogManager;

final class NextButtonClickListener implements View.OnClickListener {
	private CreateAccount1Activity activity;

	NextButtonClickListener(CreateAccount1Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		LogManager.logger.verbose("CreateAccount1Activity.mBtnNext.OnClickListener() ");
		// Trimming means "  bob " is validated and stored as "bob".
		String userid = activity.userIdField.getText().toString().trim();
		LogManager.logger.verbose(userid);
		String useridResult = PhoneValidator.validateUserIdFormat(userid);
		LogManager.logger.verbose("Userid Result=" + useridResult);

		if (useridResult != null) {
			activity.alertMessage = useridResult;
			// The static id is incremented before each alert, so every alert is shown under a
			// fresh dialog id.
			activity.showDialog(++CreateAccount1Activity.alertDialogId);
			activity.userIdField.requestFocus();
		}
		else {
			// The password is only read once the user id has passed.
			String userpwd = activity.passwordField.getText().toString().trim();
			String pwResult = PhoneValidator.validatePassword(userpwd);
			LogManager.logger.verbose("password Result=" + pwResult);
			if (pwResult != null) {
				activity.alertMessage = pwResult;
				activity.showDialog(++CreateAccount1Activity.alertDialogId);
				activity.passwordField.requestFocus();
			}
			else {
				String nickname = activity.nicknameField.getText().toString().trim();
				String nickResult = PhoneValidator.validateNickname(nickname);
				if (nickResult != null) {
					activity.alertMessage = nickResult;
					activity.showDialog(++CreateAccount1Activity.alertDialogId);
					activity.nicknameField.requestFocus();
				}
				else {
					activity.accountInfo.setUserId(userid);
					activity.accountInfo.setPassword(userpwd);
					activity.accountInfo.setNickname(nickname);

					UiHelper.hideKeyboardFor((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE), new View[] {
																										activity.nicknameField, activity.userIdField, activity.passwordField
																										});

					AnalyticsManager.reportEvent("Navigation", "Button Clicked", "Create account 1 next button");
					Application.getInstance().runRegister();
				}
			}
		}
	}
}
