/*
 * Cancel button of the invitation dialog: cancels the stored dialog and re-enables the add-user
 * input field and the view reached through the owning lookup runnable.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

final class InviteDialogCancelListener implements DialogInterface.OnClickListener {
	private BuddyLookupRunnable owner;
	private AlertDialog dialog;

	InviteDialogCancelListener(BuddyLookupRunnable activity, AlertDialog dialog) {
		this.owner = activity;
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.dialog.cancel();
		UiHelper.setViewsEnabled(true, new View[] { owner.owner.activity.userInput, owner.owner.view });
	}

}
