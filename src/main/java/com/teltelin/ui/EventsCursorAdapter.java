/*
 * Feeds a list from a database cursor of events, building one TeltelinEvent per row in getView and
 * drawing it into a recycled row layout. changeCursor swaps the cursor, closes the old one and
 * moves the content and data-set observers onto the new one. When the content changes,
 * CursorChangeObserver calls requeryCursor, which requeries in place. The overridden notify
 * methods clear the position cache so getItem does not return stale events. The valid flag gates
 * getCount, getItem and getView: it is false until a cursor is set and after a failed requery.
 */
package com.teltelin.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teltelin.Application;
import com.teltelin.comm.message.CommandFormatException;
import com.teltelin.data.EntityState;
import com.teltelin.event.EventType;
import com.teltelin.event.TeltelinEvent;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

import java.util.HashMap;

/*
 * Adapter for the list of events
 */
public final class EventsCursorAdapter extends BaseAdapter {
	/**
	 * Maps a position to the TeltelinEvent bound by getView. getItem prefers an entry here over the
	 * cursor.
	 */
	private HashMap itemCache = new HashMap();
	
    private Context context;
	/**
	 * Set true by changeCursor for a non-null cursor, then overwritten by the result of each
	 * requery; while false the list reports no rows.
	 */
	protected boolean valid;
	/**
	 * Checked by requeryCursor before each automatic requery.
	 */
	private boolean requeryOnUpdate = true;
	private DataSetObserver dataObserver = new AdapterDataObserver(this);
    /**
     * Owned by the adapter: changeCursor closes it when a different cursor replaces it.
     */
    private Cursor cursor = null;
    private CursorChangeObserver contentObserver;

	
	public EventsCursorAdapter(Context context) {
		this.valid = false;
		this.context = context;
		
		// Created once and registered again on each new cursor by changeCursor.
		contentObserver = new CursorChangeObserver(this);
	}

	
	@Override
	public final int getCount() {
        // Zero while no usable cursor is attached, so the list never touches a null or failed
        // cursor here.
        return valid && cursor != null ? cursor.getCount() : 0;
    }

	@Override
    public final Object getItem(final int position) {
		LogManager.logger.debug("EventsCursorAdapter:getItem");
		
		// The raw map is keyed by boxed Integer position; a hit returns the TeltelinEvent that
		// getView built for that row.
		Object result = itemCache.get(position);
        // On a miss the shared cursor itself is returned, already moved to the row. The caller
        // must read it before anything else moves it; getItem(3) before row 3 is drawn yields the
        // cursor at position 3.
        if (result == null) {
	        if (valid && cursor != null) {
	        	cursor.moveToPosition(position);
	            result = cursor;
	        } 
        }
        return result;
    }

    public final long getItemId(final int position) {
        // The id is just the position, so ids change when rows move, matching hasStableIds
        // returning false.
        return position;
    }

    public final boolean hasStableIds() {
        return false;
    }

	/**
	 * State sets for the row background. A StateListDrawable picks the first set that matches, and
	 * the empty set matches every state, so it must be added last.
	 */
	private static final int statePressed[]  = {android.R.attr.state_pressed};
	private static final int stateSelected[]  = {android.R.attr.state_selected};
	private static final int emptyState[]  = {};
	
	/**
	 * Converts a cursor drawn event data to a view.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Unlike getCount, getView throws instead of returning an empty row when there is no valid
        // cursor.
        if (!valid) {
            throw new IllegalStateException ("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        // Rows are inflated once and then reused. The ListItemViews holder kept as the tag spares
        // later binds the view lookups.
        if (convertView == null) {
        	view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.event_item, null);
        	view.setTag(new ListItemViews(this, view));
        } else {
        	view = convertView;
        }
        Cursor cursor = this.cursor;
    	
    	final ListItemViews views = (ListItemViews)view.getTag();
    	
		cursor.moveToPosition(position);
		// The EventType column picks the TeltelinEvent subclass before its fields are loaded from the
		// row.
		final TeltelinEvent event = TeltelinEvent.create(EventType.fromCode(cursor.getInt(cursor.getColumnIndex("EventType"))));
		try {
				event.loadFromCursor(cursor);
				event.setState(EntityState.Normal);
				
        		// Cached only after a successful load. A CommandFormatException leaves the cache
        		// entry as it was and clears the recycled row.
        		itemCache.put(position, event);

				views.event = event;
        		views.icon.setImageResource(event.getIconResId());
        		
        		// Both branches set typeface and size because a recycled row may come from the
        		// other kind: new events get a bold 20sp title, others a normal 18sp one.
        		if (event.isNew()) {
        			views.title.setTypeface(Typeface.create(views.title.getTypeface(), Typeface.BOLD));
        			views.title.setTextSize(20);
        		}
        		else {
        			views.title.setTypeface(Typeface.create(views.title.getTypeface(), Typeface.NORMAL));
        			views.title.setTextSize(18);
        		}
				views.title.setText(event.getDeepLink());
				views.description.setText(event.getContentText());
	    		// Creation time relative to now, at minute resolution and abbreviated, so an event
	    		// created 90 seconds ago shows as one minute ago.
	    		views.time.setText(DateUtils.getRelativeTimeSpanString(event.getCreationTime().getTime(), System.currentTimeMillis(), 
	    				DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));

		        // A fresh drawable per bind: pressed or selected rows use the highlight, others
		        // alternate by position parity. Row 0 is white and row 1 gets the zebra colour.
		        StateListDrawable d = new StateListDrawable();
	    	    d.addState(statePressed, selectedBackground);
	    	    d.addState(stateSelected, selectedBackground);
	    	    if (position % 2 == 0) {
	    	    	d.addState(emptyState, evenBackground);
	    	    }
	    	    else {
	    	    	d.addState(emptyState, oddBackground);
	    	    }
	    	    view.setBackgroundDrawable(d);
	    	    
	    	    views.statusIcon.setImageDrawable(event.getIcon());
		} catch (CommandFormatException e) {
			LogManager.logger.error("EventsCursorAdapter:bindView Error while parsing events from DB. "+e.toString());
			// The null event makes EventItemClickListener ignore clicks on this row.
			views.event = null;
			views.icon.setImageDrawable(null);
			views.title.setText("");
			views.description.setText("");
			views.time.setText("");
			views.statusIcon.setImageDrawable(null);
		}
        return view;
    }
	
	/**
	 * These static drawables are shared by all rows and resolved when the class loads, so the
	 * Application instance and its context must exist before the adapter class is first used.
	 */
	private static ColorDrawable evenBackground = new ColorDrawable(Color.WHITE);
	private static ColorDrawable oddBackground = new ColorDrawable(Application.getInstance().getAppContext().getResources().getColor(R.color.buddy_list_zebra));

	private static Drawable selectedBackground = Application.getInstance().getAppContext().getResources().getDrawable(R.drawable.listview_selected);

	/**
	 * Change the cursor and update observers
	 */
	public final void changeCursor(Cursor cursor) {
        // Passing the current cursor again does nothing, so it is neither closed nor notified
        // twice.
        if (cursor != this.cursor) {
            if (this.cursor != null) {
                // Observers are detached before closing, so the old cursor can no longer trigger
                // requeries or data-set callbacks on this adapter.
                this.cursor.unregisterContentObserver(contentObserver);
                this.cursor.unregisterDataSetObserver(dataObserver);
            	if (!this.cursor.isClosed()) {
            		this.cursor.close();
            	}
            }
            this.cursor = cursor;
            if (cursor != null) {
                cursor.registerContentObserver(contentObserver);
                cursor.registerDataSetObserver(dataObserver);
                valid = true;
                // notify the observers about the new cursor
                notifyDataSetChanged();
            } else {
                valid = false;
                // notify the observers about the lack of a data set
                notifyDataSetInvalidated();
            }
        }
    }
	
    /**
     * A missing or closed cursor is skipped. A failed requery clears valid, so getCount drops to
     * zero until a new cursor arrives or a later requery succeeds.
     */
    protected final void requeryCursor() {
        if (requeryOnUpdate && cursor != null && !cursor.isClosed()) {
            LogManager.logger.debug("Auto requerying " + cursor + " due to update");
            valid = cursor.requery();
        }
    }

    // A new cursor or a requery from any caller reaches the observers through these, and rows
    // may have moved, so the position cache is dropped first.
    @Override
    public final void notifyDataSetChanged() {
        itemCache.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public final void notifyDataSetInvalidated() {
        itemCache.clear();
        super.notifyDataSetInvalidated();
    }
}
