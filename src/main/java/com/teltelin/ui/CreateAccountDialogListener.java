/*
 * View click listener that asks the account-creation activity to show its managed dialog with id
 * 1011 on every click.
 */
package com.teltelin.ui;

import android.view.View;

final class CreateAccountDialogListener implements View.OnClickListener {
	
	private CreateAccount2Activity activity;
	
	CreateAccountDialogListener(CreateAccount2Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.showDialog(1011);
	}
}
