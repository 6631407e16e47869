/*
 * Item click listener for the events list. It reads the ListItemViews holder stored as the row's
 * tag and opens that row's event in the activity.
 */
package com.teltelin.ui;

import android.view.View;
import android.widget.AdapterView;

/*
 * Opens the event of the clicked item
 */
final class EventItemClickListener implements AdapterView.OnItemClickListener {
	private EventsActivity activity;
	
	EventItemClickListener(EventsActivity activity) {
		this.activity = activity;
	}
	
    @Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
    	final ListItemViews views = (ListItemViews)view.getTag();
        // The adapter sets the holder's event to null when the row failed to parse, so clicks on
        // such rows do nothing.
        if (views.event != null) {
            views.event.open(activity);
        }
    }
}
