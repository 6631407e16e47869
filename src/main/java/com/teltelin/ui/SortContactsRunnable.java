/*
 * Sorts the adapter's filtered list with its comparator under the adapter lock, then posts the
 * adapter's update task to the UI thread.
 */
package com.teltelin.ui;

import java.util.Collections;

final class SortContactsRunnable implements Runnable {

	private CallStatusListener listener;
	
	SortContactsRunnable(CallStatusListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Sorting in background then reloading the adapter
	 */
	public final void run() {
		synchronized (listener.adapter.lock) {
			Collections.sort(listener.adapter.filteredItems, listener.adapter.contactComparator);
			// When this runs on the UI thread, the task runs at once, still inside the lock.
			listener.adapter.activity.runOnUiThread(listener.adapter.updateTask);
		}
	}

}
