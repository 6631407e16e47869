/*
 * Dialog button handler that only closes the dialog it belongs to, whichever button was pressed.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnClickListener {
	private BaseTeltelinActivity activity;
	
	DismissCancelListener(BaseTeltelinActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
