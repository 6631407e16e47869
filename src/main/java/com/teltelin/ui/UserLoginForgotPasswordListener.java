/*
 * Opens the forgot-password address from resources with ACTION_VIEW. If no installed app can
 * handle the address, startActivity throws ActivityNotFoundException.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.teltelin.playgrounds.R;

final class UserLoginForgotPasswordListener implements View.OnClickListener {
	private UserLoginActivity activity;

	UserLoginForgotPasswordListener(UserLoginActivity userloginactivity) {
		activity = userloginactivity;
	}

	public final void onClick(View v) {
		Uri uri = Uri.parse(activity.getString(R.string.url_forgot_password));
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
}
