/*
 * Flips the registration store's visibility flag: it reads the current value, shows the inverse on
 * the find checkbox, then saves that inverse, so true becomes false.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.Application;

final class AddressBookToggleClickListener implements View.OnClickListener {
	private AddressBookActivity activity;

	AddressBookToggleClickListener(AddressBookActivity aba) {
		this.activity = aba;
	}

	public final void onClick(View v) {
		boolean enable = !Application.getInstance()
				.getRegistrationData().getStore().isVisible();
		activity.updateFindCheckbox(enable);
		Application.getInstance().getRegistrationData()
				.getStore().setVisible(enable);
	}

}
