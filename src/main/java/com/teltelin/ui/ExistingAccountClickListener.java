/*
 * Reports an analytics navigation event, then opens UserLoginActivity for a result with request
 * code 10, which comes back to the create-account activity's onActivityResult.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.view.View;

import com.teltelin.analytics.AnalyticsManager;

final class ExistingAccountClickListener implements View.OnClickListener {
	private CreateAccount1Activity activity;

	ExistingAccountClickListener(CreateAccount1Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
        AnalyticsManager.reportEvent("Navigation", "Button Clicked", "Create account 1 Existing button");
    	Intent intent = new Intent(activity, UserLoginActivity.class);
        activity.startActivityForResult(intent, 10);
	}
}
