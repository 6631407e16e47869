/*
 * Toggles showing GSM contacts: the new value is the inverse of epbService's setting, shown on the
 * show checkbox and saved in the account store.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.Application;

final class AddressBookToggleClickListener3 implements View.OnClickListener {
	private AddressBookActivity activity;

	AddressBookToggleClickListener3(AddressBookActivity aba) {
		this.activity = aba;
	}

	public final void onClick(View v) {
		boolean enable = !activity.epbService.getShowGSMContacts();
		activity.updateShowCheckbox(enable);
		Application.getInstance().getAccountStore()
				.setShowGSMContacts(enable);
	}

}
