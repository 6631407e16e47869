/*
 * Posts one ChatEvent to the application's event bus on an AsyncTask worker thread, and does
 * nothing if no bus exists.
 */
package com.teltelin.ui;

import android.os.AsyncTask;

import com.teltelin.Application;
import com.teltelin.event.ChatEvent;
import com.teltelin.event.EventsAdapter;

final
class EventDispatchTask extends AsyncTask<ChatEvent, Void, Void> {

    @Override
    protected final Void doInBackground(ChatEvent... params) {
        EventsAdapter ea = Application.getInstance().getEventBus();

        if (ea != null) {
            // At least one event must be passed; any beyond the first are ignored.
            ea.addNotification(params[0]);
        }

        return null;
    }

}
