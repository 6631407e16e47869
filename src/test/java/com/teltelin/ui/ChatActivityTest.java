package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.stubs.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start();
        server.addUser("alice", "pass1", "alice");
        server.addUser("bob", "pass2", "bob");
        server.addFriends("alice", "bob");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void messagesAndTypingReachTheBuddyAndStayInTheChat() throws Exception {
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
            assertTrue(alice.waitFor("txtBuddyNickname TextView \"bob\"", 20000));
            alice.tapItem("list", 1);
            assertTrue(alice.screen().contains("lblStatusDesc TextView \"is Online in\""));
            alice.tap("btnChat");
            alice.tap("btnChatSend");
            ListView bubbles = (ListView) alice.find("lvChatContent");
            assertEquals(0, bubbles.getCount());
            alice.type("editChatSend", "hello bob");
            alice.tap("btnChatSend");
            assertTrue(alice.screen().contains("\"Me: hello bob\""));

            assertTrue(bob.waitFor("txtBuddyNickname TextView \"alice\"", 10000).contains("txtBuddyNickname TextView \"alice\""));
            bob.command("item list 1");
            assertTrue(bob.waitFor("\"alice: hello bob\"", 10000).contains("\"alice: hello bob\""));
            Thread.sleep(3100);
            bob.command("type editChatSend hi alice");
            assertTrue(alice.waitFor("typing_indication ImageView", 10000));
            bob.command("tap btnChatSend");
            assertTrue(alice.waitFor("\"bob: hi alice\"", 10000));

            alice.back();
            alice.tap("btnChat");
            String chat = alice.screen();
            assertTrue(chat.contains("\"Me: hello bob\"") && chat.contains("\"bob: hi alice\""));
        }
    }
}
