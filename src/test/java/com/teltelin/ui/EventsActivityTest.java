package com.teltelin.ui;

import static org.junit.Assert.assertTrue;

import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.stubs.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 39: a missed call in the events list, and its row calling back. */
@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start();
        server.addUser("alice", "secret1", "Alice");
        server.addUser("bob", "secret2", "Bob");
        server.addFriends("alice", "bob");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aMissedCallIsListedAndItsRowCallsBack() throws Exception {
        try (OtherPhone bob = new OtherPhone()) {
            Phone alice = new Phone();
            Thread login = new Thread(() -> {
                try {
                    bob.logIn("bob", "secret2");
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
            });
            login.start();
            alice.launch();
            alice.logIn("alice", "secret1");
            login.join();
            bob.command("tap home_button");
            bob.command("item list 1");
            bob.command("tap btnCall");
            assertTrue(alice.waitFor(() -> alice.screen().contains("btnAcceptCall"), 10000));
            bob.command("tap endCallButton");
            assertTrue(alice.waitFor(() -> !(alice.top() instanceof CallScreenActivity), 10000));
            alice.menuItem("Events");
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
