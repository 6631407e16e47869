/*
 * Checks that a room invitation reaches the invitee. Alice creates a room, enters its call screen
 * and picks Bob from the invite list. Bob's phone must then show the incoming room call with both
 * the inviter and the room name. When Bob accepts, his phone must open the call screen.
 */
package com.teltelin.session;

import static org.junit.Assert.assertTrue;

import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.ui.CallScreenActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomInviteTest {
    @ClassRule
    public static final ServerRule stubs = ServerRule.aliceAndBob();

    @Test
    public void aliceInvitesBobIntoHerRoomAndHeAccepts() throws Exception {
        try (OtherPhone bob = new OtherPhone()) {
            bob.command("wifi");
            Phone alice = new Phone();
            alice.onWifi();
            Phone.logInBoth(alice, "alice", "secret1", bob, "bob", "secret2");
            alice.tap("btnCreateRoom");
            alice.type("text_room_name", "Jazz lounge");
            alice.tap("btn_go");
            assertTrue(alice.waitFor(CallScreenActivity.class, 8000));
            alice.tap("btnInvite");
            alice.tapItem("list", 1); // Bob, the one online buddy
            String invited = bob.waitFor("btnAccept", 10000);
            // The wait returns a single screen dump, and all three markers must be in it. So the
            // accept screen, the inviter line and the room name in the caller-name field are
            // checked together.
            assertTrue(invited, invited.contains("== IncomingRoomCallActivity") && invited.contains("\"Invited by Alice\"")
                    && invited.contains("txtCallerName TextView \"Jazz lounge\""));
            bob.command("tap btnAccept");
            String joined = bob.waitFor("== CallScreenActivity", 8000);
            System.out.println(joined);
            assertTrue(joined, joined.contains("== CallScreenActivity"));
        }
    }
}
