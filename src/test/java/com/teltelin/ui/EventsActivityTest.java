/*
 * Plays out a missed call across two devices: bob runs in a separate OtherPhone driven by text
 * commands, and alice runs in this Robolectric process. Bob calls and hangs up before alice
 * answers, which leaves a missed-call event on her side. The test then checks her Events list. It
 * also checks that tapping the first row starts a call that rings bob with alice's name.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertTrue;

import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 39: a missed call in the events list, and its row calling back. */
@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {
    @ClassRule
    public static final ServerRule stubs = ServerRule.aliceAndBob();

    @Test
    public void aMissedCallIsListedAndItsRowCallsBack() throws Exception {
        // try-with-resources closes bob's device even when an assertion fails.
        try (OtherPhone bob = new OtherPhone()) {
            Phone alice = new Phone();
            Phone.logInBoth(alice, "alice", "secret1", bob, "bob", "secret2");
            bob.command("tap home_button");
            bob.command("item list 1");
            bob.command("tap btnCall");
            assertTrue(alice.waitFor(() -> alice.screen().contains("btnAcceptCall"), 10000));
            bob.command("tap endCallButton");
            // Waiting for the call screen to go confirms that bob's hang-up reached alice before
            // her events are read.
            assertTrue(alice.waitFor(() -> !(alice.top() instanceof CallScreenActivity), 10000));
            alice.menuItem("Events");
            // The ListView's children are counted because the list fills asynchronously after the
            // menu opens.
            assertTrue(alice.waitFor(() -> ((android.widget.ListView) alice.find("lvEvents")).getChildCount() > 0, 5000));
            String events = alice.screen();
            assertTrue(events, events.contains("txtTitle TextView \"Bob\"") && events.contains("\"Missed call\""));
            alice.tapItem("lvEvents", 0);
            assertTrue(alice.top() instanceof CallScreenActivity);
            assertTrue(bob.waitFor("btnAcceptCall", 10000).contains("\"Alice\""));
            alice.tap("endCallButton");
        }
    }
}
