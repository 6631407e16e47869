/*
 * Wraps the shared GoogleAnalyticsTracker and routes page views, events and custom variables to
 * it, logging each call and catching any exception the tracker throws. start records client
 * details as custom variables and sets up a repeating daily broadcast handled by
 * AnalyticsReceiver, which refreshes the days-since-registration value and restarts the tracker.
 * pause and resume turn the alarm and the tracker off and on together and use the started flag so
 * that each runs only once per change. All instance methods are synchronized on the manager. The
 * static helpers find the manager through Application and do nothing when none exists.
 */
package com.teltelin.analytics;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.teltelin.ActivityLifecycleListener;
import com.teltelin.Application;
import com.teltelin.DeviceDetector;
import com.teltelin.logging.LogManager;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public final class AnalyticsManager implements ActivityLifecycleListener {

    /**
     * True between a successful startTracker and the next pause; pause returns early while it is
     * false and resume returns early while it is true.
     */
    private boolean started = false;

    private GoogleAnalyticsTracker tracker;

    public AnalyticsManager() {
        tracker = GoogleAnalyticsTracker.getInstance();
        // The tracker starts at construction, so started is already true before start runs.
        startTracker(Application.getInstance().getAppContext());
    }

    /**
     * The arguments map in order onto the tracker's category, action and label, with a fixed value
     * of 0; the call is dropped when Application has no manager.
     */
    public static void reportEvent(final String action, final String event, final String description) {
        final AnalyticsManager analyticsManager = Application.getInstance().getAnalytics();
        if (analyticsManager != null) {
            analyticsManager.trackEvent(action, event, description, 0);
        }
    }

    /**
     * Stores four custom variables in slots 1, 3, 4 and 5. If the package lookup throws, the
     * version stays "Not detected". The days value comes from preferences with a "10+" default and
     * uses the same slot and scope that reportDaysSinceRegistration writes later. The alarm first
     * fires one day (86400000 ms = 24 h) after it is set and then once a day.
     */
    @Override
    public final synchronized void start() {
        LogManager.logger.info("GAnalyticsManager:initializeManager");
        String name = "Not detected";

        final Context c = Application.getInstance().getAppContext();
        try {
            name = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            LogManager.logger.error("GAnalyticsManager:initializeManager Error obtining the version name. " + e.toString());
            e.printStackTrace();
        }

        setCustomVar(1, "Client version", name, 1);
        setCustomVar(4, "Download id", String.valueOf(71), 1);

        SharedPreferences sharedPreferences = Application.getInstance().getSharedPreferences();
        setCustomVar(3, "Days since registration", sharedPreferences.getString("days_since_registration", "10+"), 2);

        name = DeviceDetector.getCpuFeatures();
        setCustomVar(5, "CPU Features", name, 1);

        if (c != null) {
            ((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).setRepeating(3, 86400000L, 86400000L, AnalyticsReceiver.createUpdateIntent());
        }
    }

    /**
     * Dispatch runs before pause, so queued hits are handed to the tracker before pause stops it.
     */
    @Override
    public final synchronized void stop() {
        dispatch();
        pause();
    }

    /**
     * A null url is ignored. A url without a leading slash gets one, so "home" is sent as "/home".
     */
    public final synchronized void trackPageView(final String url) {
        LogManager.logger.info("GAnalyticsManager:trackPageView url=" + url);
        if (url == null) {
            return;
        }
        try {
            if (url.startsWith("/")) {
                tracker.trackPageView(url);
            } else {
                tracker.trackPageView("/" + url);
            }
        } catch (final Exception e) {
            LogManager.logger.error("GAnalyticsManager:trackPageView " + e.toString());
        }
    }

    public final synchronized void trackEvent(final String category, final String action, final String label, final int value) {
        LogManager.logger.info("GAnalyticsManager:trackEvent " + category + "," + action + "," + label + "," + value);
        try {
            tracker.trackEvent(category, action, label, value);
        } catch (final Exception e) {
            LogManager.logger.error("GAnalyticsManager:trackEvent " + e.toString());
        }
    }

    /**
     * A failure is only logged, so callers never see an exception from this method.
     */
    public final synchronized void setCustomVar(final int index, final String name, final String value, final int scope) {
        LogManager.logger.info("GAnalyticsManager:setCustomVar Index=" + index + ": " + name + "=" + value + " @ " + scope);
        try {
            tracker.setCustomVar(index, name, value, scope);
        } catch (final Exception e) {
            LogManager.logger.error("GAnalyticsManager:setCustomVar " + e.toString());
        }
    }

    /**
     * Unlike the tracking methods, this does not catch exceptions and does not check started.
     * resume and restartTracker call it inside their own try blocks.
     */
    public final synchronized void dispatch() {
        tracker.dispatch();
    }

    /**
     * Cancelling works because createUpdateIntent rebuilds a matching PendingIntent with the same
     * action and request code as the one registered in start and resume.
     */
    public final synchronized void pause() {
        if (started == false) {
            return;
        }
        LogManager.logger.info("GAnalyticsManager:pause");
        Context context = Application.getInstance().getAppContext();

        if (context != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(AnalyticsReceiver.createUpdateIntent());
        }
        this.tracker.stop();
        started = false;
    }

    /**
     * If there is no context, nothing changes and started stays false. If startTracker throws, the
     * alarm is already registered again, but started stays false.
     */
    public final synchronized void resume() {
        if (started) {
            return;
        }
        LogManager.logger.info("GAnalyticsManager:resume");
        Context context = Application.getInstance().getAppContext();

        if (context != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(3, 86400000L, 86400000L, AnalyticsReceiver.createUpdateIntent());
            try {
                startTracker(context);
                dispatch();
            } catch (final Exception e) {
                LogManager.logger.error("GAnalyticsManager:resume " + e.toString());
            }
        }
    }

    /**
     * Ignores started, so after a successful call started is true even if the manager was paused.
     * A null context skips the whole restart.
     */
    public final synchronized void restartTracker() {
        Context context = Application.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        try {
            dispatch();
            tracker.stop();
            startTracker(context);
        } catch (final Exception e) {
            LogManager.logger.error("GAnalyticsManager:restartTracker " + e.toString());
        }
    }

    /**
     * A missing registration time defaults to Long.MAX_VALUE, which is always later than now and
     * reports "10+". For example, 36 hours after registration, 129600000 / 86400000 = 1, plus 1
     * gives "2". Any result outside 1 to 11 also reports "10+".
     */
    public static void updateDaysSinceRegistration() {
        SharedPreferences sharedPreferences = Application.getInstance().getSharedPreferences();
        long registrationTime = sharedPreferences.getLong("registration_time", Long.MAX_VALUE);
        long currentTime = System.currentTimeMillis();
        String daysSinceRegistration;
        if (registrationTime > currentTime) {
            daysSinceRegistration = "10+";
        } else {
            int diff = (int) ((currentTime - registrationTime) / 86400000) + 1;
            if ((diff > 0) && (diff <= 11)) {
                daysSinceRegistration = String.valueOf(diff);
            } else {
                daysSinceRegistration = "10+";
            }
        }
        reportDaysSinceRegistration(daysSinceRegistration);
    }

    private static void reportDaysSinceRegistration(String daysSinceRegistration) {
        AnalyticsManager analyticsManager = Application.getInstance().getAnalytics();
        if (analyticsManager != null) {
            analyticsManager.setCustomVar(3, "Days since registration", daysSinceRegistration, 2);
        }
    }

    /**
     * started is set only after tracker.start returns, so a throwing start leaves the flag false.
     */
    private void startTracker(Context c) {
        this.tracker.start("UA-00000000-0", 300, c);
        started = true;
    }
}
