/*
 * Dialog button handler that closes its dialog on click and does nothing else, whichever button
 * was pressed.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class DismissOkListener implements DialogInterface.OnClickListener {
	private BaseTeltelinActivity activity;
	
	DismissOkListener(BaseTeltelinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
