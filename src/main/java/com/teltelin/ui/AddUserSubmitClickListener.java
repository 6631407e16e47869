/*
 * Starts a user search from the add-user field when connected: it normalises the typed text, hides
 * the input views and keyboard, marks the activity as searching and passes the text to
 * CommHandler.startSearch.
 */
package com.teltelin.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.teltelin.Application;
import com.teltelin.comm.LoginState;
import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.logging.LogManager;

final class AddUserSubmitClickListener implements View.OnClickListener {
	final AddUserActivity activity;
	final View view;

	AddUserSubmitClickListener(AddUserActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public final void onClick(final View v) {
		if (Application.getInstance().getConnectionManager()
				.getState() == LoginState.CONNECTED) {
			String contact = activity.userInput.getText().toString().trim();
			LogManager.logger.debug("AddUserActivity:AddUser:onClick userName="
					+ contact);
			// If user starts with country code we remove it
			if ((contact.length() > 1) && (contact.charAt(0) == '+')) {
				// Only a leading plus followed by more text is stripped: "+4471" becomes "4471",
				// while a lone "+" is kept as it is.
				contact = contact.substring(1);
				
			}
			LogManager.logger.debug("AddUserActivity:AddUser:onClick userName="
					+ contact);
			activity.runOnUiThread(new HideViewsTask(this));
			UiHelper.hideKeyboardFor((InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE),
					new View[] { activity.userInput });
			activity.searching = true;

			activity.onEvent();
			CommHandler commHandler = CommHandler.getInstance();
			// The searched text is kept in userName before the search starts; the SMS invitation
			// later uses this value as its recipient.
			activity.userName = contact;
			commHandler.startSearch(contact);
		}
	}
}
