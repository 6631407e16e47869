/*
 * Forwards the retry button to CreateAccount1Activity.access$2400, ignoring the dialog and which
 * button was pressed.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class RetryDialogClickListener implements DialogInterface.OnClickListener {
	private CreateAccount1Activity activity;

	RetryDialogClickListener(CreateAccount1Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CreateAccount1Activity.access$2400();
	}
}
