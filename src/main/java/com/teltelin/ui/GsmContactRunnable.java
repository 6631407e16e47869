/*
 * Runnable that refreshes which call buttons are enabled on the GSM contact screen.
 */
package com.teltelin.ui;

final class GsmContactRunnable implements Runnable {
	private GSMContactDetailActivity activity;

	GsmContactRunnable(GSMContactDetailActivity gsmcontactdetailactivity) {
		activity = gsmcontactdetailactivity;
	}

	public final void run() {
		activity.setCallButtonsEnabled();
	}

}
