/*
 * Writes a saved user name and password into the app's "TeltelinStart" preferences before launch,
 * so the app starts as if an earlier session left an account there, and expects it to log in by
 * itself and reach the rooms list without the login screen being used.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;

import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start with a saved account (AppStartTest has the start without one). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("carol", "secret12", "Carol");
    });

    @Test
    public void withASavedAccountTheLauncherLogsInToTheRooms() {
        // what an earlier session left on the phone
        RuntimeEnvironment.getApplication().getSharedPreferences("TeltelinStart", 0).edit()
                .putString("userName", "carol").putString("password", "secret12").commit();
        Phone phone = new Phone();
        phone.launch();
        // The wait's result is ignored; if it runs out, the next line fails naming the activity
        // actually on top.
        phone.waitFor(() -> phone.top() instanceof VideoRoomsListActivity, 20000);
        assertEquals(VideoRoomsListActivity.class, phone.top().getClass());
    }
}
