/*
 * Dialog click listener that closes the splash screen through SplashActivity.closeSplash,
 * whichever button triggers it.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class SplashExitListener implements DialogInterface.OnClickListener {

	private SplashActivity activity;

	SplashExitListener(SplashActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		SplashActivity.closeSplash(activity);
	}

}
