/*
 * Checks that other users can see a room but that it stays out of the buddy list. Alice creates a
 * named room and enters its call screen. Bob searches for part of the name and joins. Alice then
 * goes back to her buddy list, where no entry for the room may appear.
 */
package com.teltelin.session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.ui.CallScreenActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoRoomTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice");
        accounts.addUser("bob", "secret2", "Bob");
    });

    @Test
    public void aliceCreatesARoomAndBobFindsItAndJoins() throws Exception {
        try (OtherPhone bob = new OtherPhone()) {
            bob.command("wifi");
            Phone alice = new Phone();
            alice.onWifi();
            Phone.logInBoth(alice, "alice", "secret1", bob, "bob", "secret2");

            alice.tap("btnCreateRoom");
            alice.type("text_room_name", "Jazz lounge");
            alice.tap("btn_go");
            assertTrue(alice.waitFor(CallScreenActivity.class, 8000));
            assertTrue(alice.screen().contains("\"Jazz lounge\""));

            bob.command("type text_search_box Jazz");
            // The wait returns Bob's screen once the room row appears, and that same dump must
            // also contain the owner line.
            assertTrue(bob.waitFor("room_name TextView \"Jazz lounge\"", 8000).contains("Owner: Alice"));
            bob.command("item list 2");
            String joined = bob.waitFor("== CallScreenActivity", 8000);
            assertTrue(joined, joined.contains("== CallScreenActivity") && joined.contains("\"Jazz lounge\""));
            alice.back();
            alice.tap("home_button"); // the buddy list: the room is no buddy
            // The (?s) flag lets .* span line breaks, so the whole multi-line dump is searched for
            // any quoted run of exactly 40 digits. None may be found.
            assertFalse(alice.screen(), alice.screen().matches("(?s).*\"\\d{40}\".*"));
        }
    }
}
