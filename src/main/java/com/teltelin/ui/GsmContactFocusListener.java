/*
 * Saves the phone number on the GSM contact screen when the watched field loses focus.
 */
package com.teltelin.ui;

import android.view.View;

final class GsmContactFocusListener implements View.OnFocusChangeListener {
	private GSMContactDetailActivity activity;

	GsmContactFocusListener(GSMContactDetailActivity activity_) {
		activity = activity_;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			activity.savePhoneNumber();
		}
	}

}
