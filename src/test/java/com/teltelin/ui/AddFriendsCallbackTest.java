/*
 * Checks the friend request offered after leaving a room. Here Alice is the second phone, driven
 * by text commands, and Bob runs in this process. Alice creates a room; Bob searches for it, waits
 * for its row's thumbnail and joins. When Bob ends the call he is asked whether to add her as a
 * friend. Answering Yes must make Alice's phone show his request.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddFriendsCallbackTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice");
        accounts.addUser("bob", "secret2", "Bob");
    });

    @Test
    public void bobLeavesAliceRoomAndAsksHerToBeHisFriend() throws Exception {
        try (OtherPhone alice = new OtherPhone()) {
            alice.command("wifi");
            Phone bob = new Phone();
            bob.onWifi();
            Phone.logInBoth(bob, "bob", "secret2", alice, "alice", "secret1");
            alice.command("tap btnCreateRoom");
            alice.command("type text_room_name Jazz lounge");
            alice.command("tap btn_go");
            assertTrue(alice.waitFor("== CallScreenActivity", 8000).contains("== CallScreenActivity"));
            bob.type("text_search_box", "Jazz");
            assertTrue(bob.waitFor("\"Jazz lounge\"", 8000));
            // the row's image: its thumbnail downloaded from the room list's address (a row without one has none)
            assertTrue(bob.waitFor(() -> ((BitmapDrawable) ((ImageView) bob.find("room_image")).getDrawable()).getBitmap() != null, 8000));
            bob.tapItem("list", 2);
            assertTrue(bob.waitFor(CallScreenActivity.class, 8000));
            assertTrue(bob.screen(), bob.waitFor("GLTextView \"Alice\"", 8000)); // her name on her tile

            bob.tap("endCallButton");
            assertTrue(bob.screen(), bob.waitFor("\"Do you want to add this user to your friends?\"", 5000));
            // Yes is pressed with tapGL, not tap, which matches how the tile name above is found
            // as a GLTextView. Alice's screen must then show the request with Bob's display name.
            bob.tapGL("Yes");
            String asked = alice.waitFor("wants to add you as a friend", 8000);
            assertTrue(asked, asked.contains("Bob wants to add you as a friend"));
        }
    }
}
