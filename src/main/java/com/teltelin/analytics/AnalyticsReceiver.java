/*
 * Builds the PendingIntent that AnalyticsManager schedules and cancels with AlarmManager. When
 * that broadcast arrives, it refreshes the days-since-registration variable and restarts the
 * tracker.
 */
package com.teltelin.analytics;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltelin.Application;

public class AnalyticsReceiver extends BroadcastReceiver {

    /**
     * Returns null when there is no context. Otherwise every call builds the same action with
     * request code 0, so the result matches what an earlier call registered.
     */
    public static PendingIntent createUpdateIntent() {
        Context context = Application.getInstance().getAppContext();

        if (context == null) {
            return null;
        }
        return PendingIntent.getBroadcast(context, 0, new Intent("com.teltelin.playgrounds.analytics.RegistrationKeeper.UPDATE"), 0);
    }

    /**
     * Does nothing when the application has no manager, so an alarm that fires before the manager
     * exists is dropped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsManager analyticsManager = Application.getInstance().getAnalytics();

        if (analyticsManager != null) {
            AnalyticsManager.updateDaysSinceRegistration();
            analyticsManager.restartTracker();
        }
    }
}
