/*
 * Checks a chat between two buddies in both directions. Alice opens Bob's row, sees him online,
 * and sends a message that must appear in her chat and in Bob's. While Bob types his reply, Alice
 * must see a typing indicator before the reply arrives. Leaving the chat and reopening it must
 * still show both messages.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "pass1", "alice");
        accounts.addUser("bob", "pass2", "bob");
        accounts.addFriends("alice", "bob");
    });

    @Test
    public void messagesAndTypingReachTheBuddyAndStayInTheChat() throws Exception {
        try (OtherPhone bob = new OtherPhone()) {
            Phone alice = new Phone();
            Phone.logInBoth(alice, "alice", "pass1", bob, "bob", "pass2");
            bob.command("tap home_button");

            alice.tap("home_button");
            assertTrue(alice.waitFor("txtBuddyNickname TextView \"bob\"", 20000));
            alice.tapItem("list", 1);
            assertTrue(alice.screen().contains("lblStatusDesc TextView \"is Online in\""));
            alice.tap("btnChat");
            // Sending while the field is still empty must add no bubble, which the zero count
            // below checks.
            alice.tap("btnChatSend");
            ListView bubbles = (ListView) alice.find("lvChatContent");
            assertEquals(0, bubbles.getCount());
            alice.type("editChatSend", "hello bob");
            alice.tap("btnChatSend");
            assertTrue(alice.screen().contains("\"Me: hello bob\""));

            assertTrue(bob.waitFor("txtBuddyNickname TextView \"alice\"", 10000).contains("txtBuddyNickname TextView \"alice\""));
            bob.command("item list 1");
            assertTrue(bob.waitFor("\"alice: hello bob\"", 10000).contains("\"alice: hello bob\""));
            // Bob pauses for just over three seconds after his chat opens before he starts typing
            // his reply.
            Thread.sleep(3100);
            bob.command("type editChatSend hi alice");
            assertTrue(alice.waitFor("typing_indication ImageView", 10000));
            bob.command("tap btnChatSend");
            assertTrue(alice.waitFor("\"bob: hi alice\"", 10000));

            // Backing out and reopening the chat checks that both messages are kept with the
            // conversation, not only in the screen that was closed.
            alice.back();
            alice.tap("btnChat");
            String chat = alice.screen();
            assertTrue(chat.contains("\"Me: hello bob\"") && chat.contains("\"bob: hi alice\""));
        }
    }
}
