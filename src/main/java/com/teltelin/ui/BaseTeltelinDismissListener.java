/*
 * Dialog button handler that only closes the dialog it was clicked in; the stored activity is not
 * used.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class BaseTeltelinDismissListener implements DialogInterface.OnClickListener {
	private BaseTeltelinActivity activity;

	BaseTeltelinDismissListener(BaseTeltelinActivity basefringactivity) {
		activity = basefringactivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
