/*
 * Opens the detail screen for the tapped phone entry of the activity's contact, passing the
 * contact identity as a string and the row position as the phone index.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralveTix.GSMContactInfo;

final class GsmContactItemClickListener implements
		AdapterView.OnItemClickListener {

	private GsmContactActivity activity;

	GsmContactItemClickListener(GsmContactActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		GSMContactInfo.PhoneType type = (GSMContactInfo.PhoneType) activity.contact.getPhoneNumbersTypes()
				.get(position);
		// Positions index the phone type list in parallel with the number list; fax entries open
		// nothing.
		if (type == GSMContactInfo.PhoneType.FAX_HOME
				|| type == GSMContactInfo.PhoneType.FAX_WORK) {
			return;
		}
		Intent myIntent = new Intent(activity, GSMContactDetailActivity.class);
		myIntent.putExtra("buddyUserId", activity.contact
				.getIdentity().toString());
		myIntent.putExtra("phoneIndex", position);
		activity.startActivity(myIntent);
	}

}
