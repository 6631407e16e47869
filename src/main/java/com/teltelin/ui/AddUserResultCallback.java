/*
 * Search-result listener that closes the activity's dialogs, clears its searching flag and hands
 * the results to a BuddyLookupRunnable run on the UI thread.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.comm.protocol.SearchResultListener;

import java.util.ArrayList;

final class AddUserResultCallback implements
		SearchResultListener {

	final AddUserActivity activity;
	final View view;

	AddUserResultCallback(AddUserActivity activity, View view) {
		this.activity = activity;
		this.view = view;

	}

	public final void onSearchResults(ArrayList users) {
		activity.dismissDialogs();
		activity.searching = false;

		activity.runOnUiThread(new BuddyLookupRunnable(this, users));

	}

}
