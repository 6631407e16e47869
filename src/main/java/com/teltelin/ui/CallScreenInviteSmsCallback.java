package com.teltelin.ui;

import android.widget.Toast;

import com.teltelin.Application;
import com.teltelin.DialogButton;
import com.teltelin.SmsInvitationSender;
import com.teltelin.playgrounds.R;

/**
 * Dialog button labeled invite. Its press sends an SMS invitation to the phone number given at
 * construction, naming the current user. It then shows a short confirmation toast.
 */
final class CallScreenInviteSmsCallback implements DialogButton {
	private CallScreenActivity activity;
	private String phoneNumber;

	CallScreenInviteSmsCallback(CallScreenActivity callscreenactivity, String phonenumber) {
		activity = callscreenactivity;
		phoneNumber = phonenumber;
	}

	public final void onPressed() {
		// The toast follows this call directly, so it shows even when the send fails without
		// throwing.
		SmsInvitationSender.sendSmsInvitation(phoneNumber, Application.getInstance().getUserName());
		Toast.makeText(activity, "An invitation SMS has been sent to your friend", Toast.LENGTH_SHORT).show();
	}

	public final int getLabel() {
		return R.string.invite;
	}
}
