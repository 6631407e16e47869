/*
 * Alice creates a named room and lands in its call screen. Bob, on an OtherPhone, searches for the
 * room and joins it. Alice then opens his participant menu by touching his video tile and removes
 * him, and bob's device must show the removal dialog.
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

@RunWith(RobolectricTestRunner.class)
public class ParticipantMenuListenerTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice");
        accounts.addUser("bob", "secret2", "Bob");
    });

    @Test
    public void aliceRemovesBobFromHerRoomThroughHisTileAndBobIsTold() throws Exception {
        try (OtherPhone bob = new OtherPhone()) {
            bob.command("wifi");
            Phone alice = new Phone();
            alice.onWifi();
            Phone.logInBoth(alice, "alice", "secret1", bob, "bob", "secret2");
            alice.tap("btnCreateRoom");
            alice.type("text_room_name", "Jazz lounge");
            alice.tap("btn_go");
            assertTrue(alice.waitFor(CallScreenActivity.class, 8000));
            // Part of the name is enough for the search to list the room.
            bob.command("type text_search_box Jazz");
            assertTrue(bob.waitFor("room_name TextView \"Jazz lounge\"", 8000).contains("\"Jazz lounge\""));
            // Position 2 is where the found room is expected in bob's list.
            bob.command("item list 2");
            assertTrue(bob.waitFor("== CallScreenActivity", 8000).contains("== CallScreenActivity"));
            assertTrue(alice.screen(), alice.waitFor("GLTextView \"Bob\"", 8000)); // his name on his tile
            // The touch happens only after the name label has gone, so it lands on the bare tile.
            assertTrue(alice.waitFor(() -> !alice.screen().contains("GLTextView \"Bob\""), 8000)); // then it fades

            // Bob is the only other one inside: his tile is the top left quarter of the picture
            alice.touchGL(0.25f, 0.25f);
            // tapGL picks the menu entry by its text.
            alice.tapGL("Remove from room");
            String told = bob.waitFor("\"Removed from room\"", 8000);
            // The dialog's title and message both come from the dump that bob's wait returned.
            assertTrue(told, told.contains("\"The owner removed you from this room.\""));
        }
    }
}
