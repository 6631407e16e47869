/*
 * Background task that reads events from the application's event bus through a ChatEventFilter for
 * the first given user id, skipping the read when no bus exists.
 */
package com.teltelin.ui;

import android.os.AsyncTask;

import com.teltelin.Application;
import com.teltelin.UserId;
import com.teltelin.event.EventsAdapter;

final class ContactEventTask extends AsyncTask<UserId, Void, Void> {
		protected final Void doInBackground(UserId... params) {
			UserId buddyId = (UserId)params[0];
			EventsAdapter eventsAdapter = Application.getInstance().getEventBus();
			if (eventsAdapter != null) {
				eventsAdapter.readEvents(new ChatEventFilter(this, buddyId));
			}
			return null;
		}	
}
