/*
 * Dialog click listener that records a log-out analytics event when an analytics manager exists,
 * sets the shared loggingOut flag, and finishes the settings activity with RESULT_OK.
 */
package com.teltelin.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.teltelin.Application;
import com.teltelin.analytics.AnalyticsManager;

final class LogoutClickListener2 implements DialogInterface.OnClickListener {
	
	private MainSettingsActivity activity;
	
	LogoutClickListener2(MainSettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final AnalyticsManager manager = Application.getInstance().getAnalytics();
		if (manager != null) {
			manager.trackEvent("UserActions", "Log out", "", 0);
			manager.dispatch();
		}
				
		// loggingOut is static on BaseTeltelinActivity, so any activity can read it once this one
		// finishes.
		BaseTeltelinActivity.loggingOut = true;
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}	
}
