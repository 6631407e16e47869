/*
 * Runnable that requeries the events activity's cursor when run, and does nothing while the
 * activity holds no cursor.
 */
package com.teltelin.ui;

final class EventsRequeryTask implements Runnable {

	private EventsActivity activity;
	
	EventsRequeryTask(EventsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if (activity.cursor != null) // the cursor may already be gone
        {
			activity.cursor.requery();
        }
	}
}
