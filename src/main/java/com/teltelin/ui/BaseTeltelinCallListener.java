package com.teltelin.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class BaseTeltelinCallListener implements DialogInterface.OnClickListener {
	private BaseTeltelinActivity activity;

	BaseTeltelinCallListener(BaseTeltelinActivity basefringactivity) {
		activity = basefringactivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, CallScreenActivity.class);
		// 0x10000000 is FLAG_ACTIVITY_NEW_TASK, so the call screen starts in its own task.
		intent.addFlags(0x10000000);
		activity.startActivity(intent);
		dialog.dismiss();
	}

}
