/*
 * Popup request that announces an added buddy as a long toast, filling the ticker string's format
 * placeholder with the message payload. It offers no dialog, so DialogsManager.showRequest shows
 * the toast instead.
 */
package com.teltelin;

import android.app.Activity;
import android.widget.Toast;

import com.teltelin.comm.message.AddUserSuccessMessage;
import com.teltelin.playgrounds.R;

final class NewBuddyRequest implements ActivityPopupFactory {

	private AddUserSuccessMessage buddy;
	private PresenceHandler notifier;
	
	NewBuddyRequest(PresenceHandler notifierParam,
			AddUserSuccessMessage buddyParam) {
		super();
		
		notifier = notifierParam;
		buddy = buddyParam;
	}

	public final Toast createToast(Activity activity) {

		CharSequence text = String
				.format(
						activity.getResources().getString(
								R.string.notification_new_buddy_ticker), buddy
								.getPayload());
		
		Toast result = Toast.makeText(activity, text, Toast.LENGTH_LONG);
		return result;
	}

	public final DialogView createDialog(Activity activity) {
		return null;
	}
	
}
