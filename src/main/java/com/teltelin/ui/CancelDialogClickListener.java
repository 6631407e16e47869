/*
 * Cancels the dialog on any button, so the dialog's cancel listener, if one is set, runs before it
 * is dismissed.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	private CreateAccount1Activity activity;

	CancelDialogClickListener(CreateAccount1Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
