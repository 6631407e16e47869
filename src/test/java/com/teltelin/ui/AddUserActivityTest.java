package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.playgrounds.R;
import com.teltelin.stubs.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddUserActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start();
        server.addUser("alice", "pass1", "alice");
        server.addUser("bob", "pass2", "bob");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aFriendRequestAnsweredYesPutsEachInTheOthersListOnline() throws Exception {
        try (OtherPhone bob = new OtherPhone()) {
            bob.command("tap btnLogin");
            bob.command("type txtLoginUser bob");
            bob.command("type txtLoginPassword pass2");
            bob.command("tap btnLogin");
            Phone alice = new Phone();
            alice.launch();
            alice.tap("btnLogin");
            alice.type("txtLoginUser", "alice");
            alice.type("txtLoginPassword", "pass1");
            alice.tap("btnLogin");
            assertTrue(alice.waitFor("== VideoRoomsListActivity", 30000));
            assertTrue(bob.waitFor("== VideoRoomsListActivity", 30000).contains("== VideoRoomsListActivity"));
            bob.command("tap home_button");

            alice.tap("home_button");
            alice.menuItem("Add friends");
            alice.type("txtAddUser", "bob");
            alice.tap("btnAddUser");

            assertTrue(bob.waitFor("alice wants to add you as a friend", 20000).contains("alice wants to add you as a friend"));
            bob.command("tap button1");
            assertTrue(alice.waitFor("txtBuddyNickname TextView \"bob\"", 20000));
            assertEquals(R.drawable.online_20,
                    shadowOf(((ImageView) alice.find("imgStatusImage")).getDrawable()).getCreatedFromResId());
            assertTrue(bob.waitFor("txtBuddyNickname TextView \"alice\"", 10000).contains("txtBuddyNickname TextView \"alice\""));
        }
    }
}
