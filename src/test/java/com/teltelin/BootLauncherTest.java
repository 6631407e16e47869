package com.teltelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 44: at boot the saved account logs in without a screen, unless "Start at boot" is off. */
@RunWith(RobolectricTestRunner.class)
public class BootLauncherTest {
    @Rule
    public final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice");
    });

    @Test
    public void bootLogsTheSavedAccountInOnlyWithStartAtBootOn() {
        Context context = RuntimeEnvironment.getApplication();
        // what an earlier run left: the account it logged in with, and "Start at boot" turned off
        context.getSharedPreferences("TeltelinStart", 0).edit()
                .putString("userName", "alice").putString("password", "secret1").commit();
        context.getSharedPreferences("fringprefs", 0).edit().putBoolean("autostart", false).commit();
        Phone phone = new Phone();

        phone.boot();
        assertEquals(ServiceState.NOT_STARTED, Application.getInstance().getState());

        context.getSharedPreferences("fringprefs", 0).edit().putBoolean("autostart", true).commit();
        phone.boot();
        for (int i = 0; i < 50 && Application.getInstance().getState() != ServiceState.SESSION_CREATED; i++) {
            phone.settle(300);
        }
        assertEquals(ServiceState.SESSION_CREATED, Application.getInstance().getState());
        assertNull(phone.top());
    }
}
