/*
 * Content observer that makes the events adapter requery its cursor whenever the cursor's content
 * changes. Its Handler binds to the constructing thread's looper, so onChange is posted there.
 */
package com.teltelin.ui;

import android.database.ContentObserver;
import android.os.Handler;

final class CursorChangeObserver  extends ContentObserver {

	private EventsCursorAdapter adapter;
	
	public CursorChangeObserver(EventsCursorAdapter adapter) {
		super(new Handler());
		this.adapter = adapter;
	}

	@Override
	public final boolean deliverSelfNotifications() {
        // Changes caused by this process also trigger a requery.
        return true;
    }

    @Override
    public final void onChange(boolean selfChange) {
    	adapter.requeryCursor();
    }
	
}
