/*
 * Checks that adding an id that belongs to no account shows a toast saying the user was not found,
 * and keeps Alice on the Add friends screen.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddUserNotFoundTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "pass1", "alice");
    });

    @Test
    public void anUnknownIdIsReportedAndTheScreenStays() {
        Phone alice = new Phone();
        alice.launch();
        alice.logIn("alice", "pass1");
        alice.tap("home_button");
        alice.menuItem("Add friends");
        alice.type("txtAddUser", "nobody");
        alice.tap("btnAddUser");
        // A fixed two-second settle gives the server's answer time to arrive before the latest
        // toast and the top activity are read.
        alice.settle(2000);
        assertEquals("User not found.", ShadowToast.getTextOfLatestToast());
        assertEquals(AddUserActivity.class, alice.top().getClass());
    }
}
