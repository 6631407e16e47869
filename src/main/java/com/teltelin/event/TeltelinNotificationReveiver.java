/*
 * Receives the CLICKED and CLEARED broadcasts that EventsAdapter attaches to its notification and
 * forwards them to handleNotificationClicked and resetEvents. Broadcasts without an intent or an
 * action are logged and dropped.
 */
package com.teltelin.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltelin.Application;
import com.teltelin.CallService;
import com.teltelin.ServiceState;
import com.teltelin.logging.LogManager;

public class TeltelinNotificationReveiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        LogManager.logger.debug("TeltelinNotificationReveiver:onReceive " + intent);

        if (intent == null) {
            LogManager.logger.error("TeltelinNotificationReveiver:onReceive the intent is null");
            return;
        }

        String action = intent.getAction();

        if (action == null) {
            LogManager.logger.error("TeltelinNotificationReveiver:onReceive the action is null");
            return;
        }

        LogManager.logger.debug("TeltelinNotificationReveiver:onReceive Action=" + action);

        Context appContext = Application.getInstance().getAppContext();
        EventsAdapter eventsAdapter = Application.getInstance().getEventBus();

        // Not ready means no context, no adapter, or a service state at or before STARTED. In that
        // case the service is started with start_teltelin_app, and this broadcast is not replayed.
        if ((appContext == null) || (eventsAdapter == null) ||
            (Application.getInstance().getState().compareTo(ServiceState.STARTED) <= 0)) {
            LogManager.logger.warn("TeltelinNotificationReveiver:onReceive Notification clicked but the application is not ready. " +
                    Application.getInstance().getState() + " context=" + appContext + " EventsAdapter=" + eventsAdapter);
            Intent startIntent = new Intent(context, CallService.class);
            startIntent.putExtra("start_teltelin_app", true);
            context.startService(startIntent);
            return;
        }

        // Any other action is ignored.
        if (action.equals("com.teltelin.playgrounds.event.action.CLICKED")){

            eventsAdapter.handleNotificationClicked(intent);

        } else if (action.equals("com.teltelin.playgrounds.event.action.CLEARED")){
            eventsAdapter.resetEvents();
        }
    }
}
