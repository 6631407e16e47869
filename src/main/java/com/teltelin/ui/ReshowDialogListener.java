/*
 * Cancel listener that replaces the activity's alertDialog with a new Yes/No dialog whose message
 * is the owner's dialogTag. Yes runs the owner's cancelListener and No runs DismissClickListener2.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ReshowDialogListener implements DialogInterface.OnCancelListener {
	
	final DialogShowTask owner;
	
	ReshowDialogListener(DialogShowTask owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialogInterface)
	{
		// Any previous dialog is dismissed and cleared first, so only one alertDialog stays open.
		if (((BaseHeaderActivity)owner.activity).alertDialog != null)
		{
			((BaseHeaderActivity)owner.activity).alertDialog.dismiss();
			((BaseHeaderActivity)owner.activity).alertDialog = null;
		}

		((BaseHeaderActivity)owner.activity).alertDialog = new AlertDialog.Builder(owner.activity).create();
		((BaseHeaderActivity)owner.activity).alertDialog.setMessage(owner.dialogTag);
		((BaseHeaderActivity)owner.activity).alertDialog.setButton("Yes", owner.cancelListener);
		((BaseHeaderActivity)owner.activity).alertDialog.setButton2("No", new DismissClickListener2(this));
		((BaseHeaderActivity)owner.activity).alertDialog.show();		
	}
}
