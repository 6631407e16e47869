/*
 * Opens the GSM contact picker for a result with request code 1, but only while the connection
 * manager reports CONNECTED; otherwise the click is ignored.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.view.View;

import com.teltelin.Application;
import com.teltelin.comm.LoginState;

final class AddUserGsmContactClickListener implements
		View.OnClickListener {

	private AddUserActivity activity;

	AddUserGsmContactClickListener(AddUserActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (Application.getInstance().getConnectionManager()
				.getState() == LoginState.CONNECTED) {
			Intent i = new Intent(activity,
					SelectGsmContactActivity.class);
			activity.startActivityForResult(i, 1);
		}
	}
}
