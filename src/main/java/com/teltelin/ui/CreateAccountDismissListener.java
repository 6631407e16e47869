/*
 * On dismiss, removes the activity's managed dialog under the alertDialogId current at that
 * moment, so a later show of that id builds it anew.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class CreateAccountDismissListener implements DialogInterface.OnDismissListener {
	private CreateAccount1Activity activity;

	CreateAccountDismissListener(CreateAccount1Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.removeDialog(CreateAccount1Activity.alertDialogId);
	}
}
