/*
 * Checks that Alice can close a room she created from her My rooms list. She creates and enters
 * the room, ends the call, backs out to the room list, opens My rooms and taps the row's
 * right-hand button. After that, the room's quoted name must disappear from the screen.
 */
package com.teltelin.session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.ui.CallScreenActivity;
import com.teltelin.ui.MyVideoRoomsActivity;
import com.teltelin.ui.VideoRoomsListActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloseRoomTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice");
    });

    @Test
    public void aliceLeavesHerRoomAndClosesItFromMyRooms() {
        Phone alice = new Phone();
        alice.onWifi();
        alice.launch();
        alice.logIn("alice", "secret1");
        alice.tap("btnCreateRoom");
        alice.type("text_room_name", "Jazz lounge");
        alice.tap("btn_go");
        assertTrue(alice.waitFor(CallScreenActivity.class, 8000));
        alice.tap("endCallButton");
        alice.back(); // the room's screen stays after the call, with its exit notice
        assertTrue(alice.screen(), alice.waitFor(VideoRoomsListActivity.class, 8000));
        alice.menuItem("My rooms");
        assertTrue(alice.waitFor(MyVideoRoomsActivity.class, 5000));
        assertTrue(alice.waitFor("\"Jazz lounge\"", 5000));
        alice.tapItem("list", 0, "right_button");
        String shown = alice.screen();
        // The screen is checked up to 30 times, settling half a second each time, so for about 15
        // seconds in all. The loop stops as soon as the quoted name is gone, and the assertion
        // shows the last screen seen.
        for (int i = 0; i < 30 && shown.contains("\"Jazz lounge\""); i++) {
            alice.settle(500);
            shown = alice.screen();
        }
        assertFalse(shown, shown.contains("\"Jazz lounge\""));
    }
}
