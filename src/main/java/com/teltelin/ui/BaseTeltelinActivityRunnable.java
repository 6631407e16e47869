package com.teltelin.ui;

import com.teltelin.Application;

final class BaseTeltelinActivityRunnable implements Runnable {
	private BaseTeltelinActivity activity;

	BaseTeltelinActivityRunnable(BaseTeltelinActivity basefringactivity) {
		activity = basefringactivity;
	}

	/**
	 * Shows the dialog requests that waited for an activity; it is wrapped in a Runnable so it can
	 * run later.
	 */
	public final void run() {
		Application.getInstance().getChatStore().showPendingRequests(activity);
	}

}
