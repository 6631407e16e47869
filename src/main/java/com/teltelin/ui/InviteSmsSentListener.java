/*
 * Sends an SMS invitation to the text the user searched for, signed with the application's user
 * name, confirms it with a short toast and finishes the add-user activity.
 */
package com.teltelin.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.teltelin.Application;
import com.teltelin.SmsInvitationSender;

final class InviteSmsSentListener implements DialogInterface.OnClickListener {

	private BuddyLookupRunnable owner;

	InviteSmsSentListener(BuddyLookupRunnable owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		SmsInvitationSender.sendSmsInvitation(owner.owner.activity.userName, Application.getInstance().getUserName());
		Toast.makeText(owner.owner.activity, "An invitation SMS has been sent to your friend", Toast.LENGTH_SHORT)
				.show();
		owner.owner.activity.finish();
	}

}
