/*
 * Keeps the events adapter's valid flag in step with its data source and relays each change or
 * invalidation to the adapter's own observers.
 */
package com.teltelin.ui;

import android.database.DataSetObserver;

final /* package */ class AdapterDataObserver extends DataSetObserver {
    private EventsCursorAdapter adapter;

    /* package */AdapterDataObserver(EventsCursorAdapter eventsCursorAdapter) {
        adapter = eventsCursorAdapter;
    }

    @Override
    public final void onChanged() {
        // valid is updated before notifying, so anything reading it during the notification sees
        // the new value.
        adapter.valid = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        adapter.valid = false;
        adapter.notifyDataSetInvalidated();
    }
}
