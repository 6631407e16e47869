/*
 * Dialog click handler that hands an empty result list to whichever search listener CommHandler
 * currently holds, so that listener runs its results path with no users.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

import com.teltelin.Conversation;
import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.comm.protocol.SearchResultListener;

import java.util.ArrayList;

final class AddUserDialogClickListener implements
		DialogInterface.OnClickListener {
	private AddUserActivity activity;

	AddUserDialogClickListener(AddUserActivity aea) {
		this.activity = aea;
	}

	public final void onClick(DialogInterface dialog, int which) {
		SearchResultListener rc = CommHandler.getInstance()
				.getSearchListener();
		ArrayList<Conversation> whichToAdd = new ArrayList<Conversation>();
		// When no listener is registered, the click does nothing.
		if (rc != null) {
			rc.onSearchResults(whichToAdd);
		}
	}

}
