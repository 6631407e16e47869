package com.teltelin.ui;

import android.view.View;

import com.teltelin.Application;

final class AddressBookToggleClickListener2 implements View.OnClickListener {
	private AddressBookActivity activity;

	AddressBookToggleClickListener2(AddressBookActivity aba) {
		this.activity = aba;
	}

	/**
	 * Reads the current find state from epbService and sends its inverse to the server; the
	 * server's answer stores it in the self contact and epbService.
	 */
	public final void onClick(View v) {
		boolean enable = !activity.epbService.getSearchAddressBook();
		activity.updateFindCheckbox(enable);
		Application.getInstance().getSessionHolder()
				.getSelfContact().setScanAddressBook(enable);
	}

}
