/*
 * Click handler on the GSM contact screen that places an outgoing audio call. It calls the
 * contact's original phone number with the SIP service id and dials from that activity.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.ServiceId;
import com.teltelin.media2.AudioCall;
import com.teltelin.media2.CallDirection;

final class GsmContactTeltelinOutListener implements View.OnClickListener {
	private GSMContactDetailActivity activity;

	 GsmContactTeltelinOutListener(GSMContactDetailActivity activity_) {
		activity = activity_;
	}

	public final void onClick(View v) {
		AudioCall call = new AudioCall(CallDirection.OUTGOING, activity.originalPhone, ServiceId.ESIPServiceId,
				activity.contact, null);
		call.dial(activity);
	}

}
