/*
 * Dialog button handler that cancels the dialog whose button was pressed and does nothing else
 * with the activity it holds.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
	private BaseTeltelinActivity activity;

    CancelDialogListener2(BaseTeltelinActivity activity) {
		this.activity=activity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}
