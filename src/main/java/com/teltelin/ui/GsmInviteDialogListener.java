/*
 * Sends an SMS invitation carrying the user's name to the contact's dialable phone, then shows a
 * short toast saying whether the sender reported success.
 */
package com.teltelin.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.teltelin.Application;
import com.teltelin.SmsInvitationSender;
import com.teltelin.playgrounds.R;

final class GsmInviteDialogListener implements DialogInterface.OnClickListener {
	private GSMContactDetailActivity activity;

	GsmInviteDialogListener(GSMContactDetailActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	public void onClick (DialogInterface dialog, int whichButton) {
		// The pressed button is not checked, so any button of the dialog sends the invitation.
		if (SmsInvitationSender.sendSmsInvitation(GSMContactDetailActivity.getDialablePhone(activity), Application.getInstance().getUserName()))
		{
			Toast.makeText(activity, R.string.gsm_contact_sms_invitation_sent, Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(activity, R.string.gsm_contact_sms_invitation_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
