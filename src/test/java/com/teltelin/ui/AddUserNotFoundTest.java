package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltelin.Phone;
import com.teltelin.stubs.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddUserNotFoundTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start();
        server.addUser("alice", "pass1", "alice");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void anUnknownIdIsReportedAndTheScreenStays() {
        Phone alice = new Phone();
        alice.launch();
        alice.tap("btnLogin");
        alice.type("txtLoginUser", "alice");
        alice.type("txtLoginPassword", "pass1");
        alice.tap("btnLogin");
        assertTrue(alice.waitFor("== VideoRoomsListActivity", 30000));
        alice.tap("home_button");
        alice.menuItem("Add friends");
        alice.type("txtAddUser", "nobody");
        alice.tap("btnAddUser");
        alice.settle(2000);
        assertEquals("User not found.", ShadowToast.getTextOfLatestToast());
        assertEquals(AddUserActivity.class, alice.top().getClass());
    }
}
