package com.teltelin.ui;

import android.content.Intent;
import android.view.View;

import com.teltelin.Application;
import com.teltelin.ServiceId;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.media2.AudioCall;
import com.teltelin.media2.CallDirection;

final class GsmContactCallListener implements View.OnClickListener {
	private GSMContactDetailActivity activity;

	GsmContactCallListener(GSMContactDetailActivity activity_) {
		activity = activity_;
	}

	/**
	 * Three outcomes depending on presence: if teltelinOut is enabled it dials directly, if it is
	 * only available it opens the self-care site, otherwise it shows the info screen.
	 */
	public final void onClick(View v) {
		if (Application.getInstance().getPresence()
				.isTeltelinOutEnabled()) {
			AnalyticsManager.reportEvent("UserActions", "Dial fringout",
					"GSM Buddy screen");
			// Dials originalPhone over the EfringOut service.
			AudioCall call = new AudioCall(CallDirection.OUTGOING,
					activity.originalPhone, ServiceId.EfringOut,
					activity.contact, null);
			call.dial(activity);
		} else if (Application.getInstance().getPresence()
				.isTeltelinOutAvailable()) {
			activity.startSelfCareWebsite();
		} else {
			Intent intent = new Intent(activity,
					TeltelinOutInfoActivity.class);
			activity.startActivity(intent);
		}
	}

}
