/*
 * Dialog button handler that closes the AlertDialog given at construction, not the DialogInterface
 * passed to onClick.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class GsmContactDialogButtonListener implements DialogInterface.OnClickListener {
	private GSMContactDetailActivity activity;
	private AlertDialog dialog;

	 GsmContactDialogButtonListener(GSMContactDetailActivity activity_, AlertDialog alertdialog) {
		activity = activity_;
		dialog = alertdialog;
	}

	public final void onClick(DialogInterface dialog_, int i) {
		dialog.dismiss();
	}

}
