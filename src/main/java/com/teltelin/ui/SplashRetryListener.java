/*
 * Dialog click listener that first dismisses the clicked dialog and then closes the splash screen
 * through closeSplash.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class SplashRetryListener implements DialogInterface.OnClickListener {

	private SplashActivity activity;

	SplashRetryListener(SplashActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		SplashActivity.closeSplash(activity);
	}

}
