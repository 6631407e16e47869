/*
 * Dialog click listener that cancels the AlertDialog given to its constructor, whatever button
 * index arrives; cancel rather than dismiss, so that dialog's cancel listener also runs.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

/*
 * Cancels the given dialog when clicked.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	private MainSettingsActivity activity;
	private AlertDialog dialog;
	
	CancelDialogListener(MainSettingsActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.cancel();
      }
	
}
