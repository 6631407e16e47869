/*
 * Dialog button handler that only closes the dialog it was clicked in; the stored activity is not
 * used.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class GsmContactDismissListener implements DialogInterface.OnClickListener {
	private GSMContactDetailActivity activity;

	GsmContactDismissListener(GSMContactDetailActivity gsmContactDetailActivity) {
		activity = gsmContactDetailActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
