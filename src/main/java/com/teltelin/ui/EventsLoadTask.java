/*
 * Loads the events list in two steps. The background step opens a readable database, queries
 * Events_table newest first by CreationTime, stores the table, database and cursor on the
 * activity, and resets the event bus's events. The UI-thread step then hands the cursor to the
 * adapter.
 */
package com.teltelin.ui;

import android.os.AsyncTask;

import com.teltelin.Application;
import com.teltelin.event.EventsTable;
import com.teltelin.logging.LogManager;

final class EventsLoadTask extends AsyncTask {


    private EventsActivity activity;



    EventsLoadTask(EventsActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(Object... params) {
        LogManager.logger.debug("EventsActivity.LoadAsycTask:doInBackground");

        activity.eventsNotifier = (EventsTable)Application.getInstance().getDatabaseHelper().findTable("Events_table");
        activity.database = Application.getInstance().getDatabaseHelper().getReadableDatabase();
        activity.cursor = activity.database.query("Events_table", null, null, null, null, null, "CreationTime DESC");
        activity.startManagingCursor(activity.cursor);

        Application.getInstance().getEventBus().resetEvents();

        LogManager.logger.debug("EventsActivity.LoadAsycTask:doInBackground finished");
        return null;
    }

    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void)result);
        LogManager.logger.debug("EventsActivity.LoadAsycTask:onPostExecute Cancelled" + isCancelled());
        // A cancelled task leaves the adapter on its old cursor.
        if (!isCancelled()) {
            activity.eventsAdapter.changeCursor(activity.cursor);
        }
    }
}
