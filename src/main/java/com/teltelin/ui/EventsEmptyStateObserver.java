/*
 * Data-set observer that shows the events activity's empty view when the activity's cursor is
 * missing or has no rows, and hides it otherwise. Invalidation leaves the view as it is.
 */
package com.teltelin.ui;

import android.database.DataSetObserver;
import android.view.View;

final class EventsEmptyStateObserver extends DataSetObserver {

	private EventsActivity activity;
	
	EventsEmptyStateObserver(EventsActivity activity) {
		this.activity = activity;
	}

	@Override 
    public final void onInvalidated() {
 
    }
	

	@Override 
    public final void onChanged() {
		if (activity.cursor == null || activity.cursor.getCount() == 0)
        {
        	activity.emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
        	activity.emptyView.setVisibility(View.GONE);
        }
	
    }
	
}
