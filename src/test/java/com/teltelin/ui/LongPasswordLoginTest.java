/*
 * Logs carl in with a long password and passes only if the login reaches VideoRoomsListActivity.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;

import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in with a password of more than the handshake's sixteen bytes. */
@RunWith(RobolectricTestRunner.class)
public class LongPasswordLoginTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        // The password has 21 characters, five past sixteen, so truncating it to sixteen bytes
        // would make this login fail.
        accounts.addUser("carl", "longerthansixteen2026", "Carl");
    });

    @Test
    public void aPasswordOfMoreThanSixteenCharactersLogsIn() {
        Phone phone = new Phone();
        phone.launch();
        phone.logIn("carl", "longerthansixteen2026");
        assertEquals(VideoRoomsListActivity.class, phone.top().getClass());
    }
}
