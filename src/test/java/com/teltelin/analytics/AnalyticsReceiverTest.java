/*
 * Checks the analytics alarm. After launch there must be an alarm that repeats daily on
 * elapsed-realtime time, and its intent must resolve in the package manager to AnalyticsReceiver;
 * the test then fires it by hand. During the test call the alarm must disappear, and after hanging
 * up it must be set again. dailyAlarm scans the shadow alarm manager afresh each time it is
 * called, so it can be polled through waitFor.
 */
package com.teltelin.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.ui.CallScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Job 46: the analytics' daily alarm, set at start for the manifest's receiver, and paused while
 * a call goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsReceiverTest {
    @Rule
    public final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice");
    });

    /** The daily alarm the app has set, or null. */
    private static ShadowAlarmManager.ScheduledAlarm dailyAlarm() {
        // Robolectric's shadow of the application's alarm manager lists the alarms currently
        // scheduled.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Takes the first alarm with an interval of exactly one day and ignores any other
            // alarms; if there is none, the method returns null.
            if (alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void theDailyAlarmGoesToTheReceiverAndRestsDuringACall() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        ShadowAlarmManager.ScheduledAlarm daily = dailyAlarm();
        assertNotNull(daily);
        assertEquals(AlarmManager.ELAPSED_REALTIME, daily.getType());
        // The intent saved in the alarm's PendingIntent is resolved against the manifest's
        // receivers, and the first match must be the analytics receiver.
        Intent update = shadowOf(daily.operation).getSavedIntent();
        assertEquals(AnalyticsReceiver.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(update, 0).get(0).activityInfo.name);
        // Fires the alarm by hand and settles for a second so it runs before login.
        daily.operation.send();
        phone.settle(1000);

        phone.logIn("alice", "secret1");
        phone.tap("home_button");
        phone.tapItem("list", 1); // the test call
        phone.tap("btnCall");
        assertTrue(phone.waitFor(CallScreenActivity.class, 5000));
        // Within 10 s of the call screen showing, the daily alarm must be cancelled.
        assertTrue(phone.waitFor(() -> dailyAlarm() == null, 10000));
        phone.tap("endCallButton");
        // After hanging up, the alarm must come back within 5 s.
        assertTrue(phone.waitFor(() -> dailyAlarm() != null, 5000));
    }
}
