/*
 * Dialog button, labelled with the fill-profile string, that opens the self profile screen.
 */
package com.teltelin.ui;

import android.content.Context;
import android.content.Intent;

import com.teltelin.Application;
import com.teltelin.DialogButton;
import com.teltelin.playgrounds.R;

final class FillProfileAction implements DialogButton {
	private BaseTeltelinActivity activity;

	FillProfileAction(BaseTeltelinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPressed() {
		final Application app = Application.getInstance();
		// The activity is started from the application context, not from an activity.
		final Context activityContext = app.getAppContext();
		Intent intent = new Intent(activity, SelfProfileActivity.class);
	    // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called on a non-activity
	    // context.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    activityContext.startActivity(intent);	
	}

	@Override
	public final int getLabel() {
		return R.string.fill_teltelin_profile;
	}
}
