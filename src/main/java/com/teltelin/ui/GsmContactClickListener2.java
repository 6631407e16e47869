/*
 * Shows dialog 1011 when the contact has a non-empty dialable phone, and dialog 1012 when that
 * phone is null or empty.
 */
package com.teltelin.ui;

import android.view.View;

final class GsmContactClickListener2 implements View.OnClickListener {
	private GSMContactDetailActivity activity;

	GsmContactClickListener2(GSMContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if ((GSMContactDetailActivity.getDialablePhone(activity) != null) && (GSMContactDetailActivity.getDialablePhone(activity).length() != 0))
			activity.showDialog(1011);
		else
			activity.showDialog(1012);
	}
}
