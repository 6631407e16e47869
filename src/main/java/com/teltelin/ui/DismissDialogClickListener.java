/*
 * Dismisses the dialog for every button, ignoring which one was pressed; unlike cancel, dismiss
 * does not trigger the dialog's cancel listener.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
	private TeltelinOutInfoActivity activity;
	DismissDialogClickListener(TeltelinOutInfoActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	public void onClick (DialogInterface dialog, int whichButton) {
	    dialog.dismiss();
	}
}
