/*
 * Dialog click listener that asks the application to cancel its login, whichever button or dialog
 * triggers it.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

import com.teltelin.Application;

final class ReconnectClickListener2 implements DialogInterface.OnClickListener {

	private SplashActivity activity;

	ReconnectClickListener2(SplashActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Application.getInstance().cancelLogin();
	}

}
