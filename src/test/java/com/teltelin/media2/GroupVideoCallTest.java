/*
 * Both phones go on wifi, the cameras are set up and both accounts log in. The caller picks a
 * group video call from the long-press menu of the first buddy. The invitee accepts the conference
 * prompt and reaches the call screen. The stub server must then relay at least five video frames
 * to the invitee within 15 s. Finally, the buddy list must show no quoted 40-digit string.
 */
package com.teltelin.media2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.ui.CallScreenActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: a group video call started from the buddy menu; the invitee accepts and joins. */
@RunWith(RobolectricTestRunner.class)
public class GroupVideoCallTest {
    @ClassRule
    public static final ServerRule stubs = ServerRule.aliceAndBob();

    @Test
    public void aliceStartsAGroupCallWithBobWhoAcceptsAndSeesHer() throws Exception {
        try (OtherPhone bob = new OtherPhone()) {
            bob.command("wifi");
            Phone alice = new Phone();
            alice.onWifi();
            Phone.cameras();
            Phone.logInBoth(alice, "alice", "secret1", bob, "bob", "secret2");
            alice.tap("home_button");
            // Waits for the friend's row so that position 1 of the list is that friend when
            // long-pressed.
            assertTrue(alice.waitFor("txtBuddyNickname TextView \"Bob\"", 20000));
            alice.longPressItem("list", 1);
            alice.tapItem("select_dialog_listview", 3); // Group video call
            assertTrue(alice.screen(), alice.waitFor(CallScreenActivity.class, 8000));
            String invited = bob.waitFor("btnAccept", 10000);
            assertTrue(invited, invited.contains("== IncomingConferenceCallActivity") && invited.contains("\"Alice\""));
            bob.command("tap btnAccept");
            String joined = bob.waitFor("== CallScreenActivity", 8000);
            assertTrue(joined, joined.contains("== CallScreenActivity"));
            long end = System.currentTimeMillis() + 15000;
            // Each film(500) runs the caller for 500 ms with its cameras filming; the loop stops
            // at five relayed frames or after 15 s.
            while (stubs.server.videoFrames("bob") < 5 && System.currentTimeMillis() < end) {
                alice.film(500);
            }
            assertTrue("video frames relayed to Bob: " + stubs.server.videoFrames("bob"), stubs.server.videoFrames("bob") >= 5);
            alice.back(); // the buddy list: the call's session is no buddy
            // (?s) lets .* cross line breaks so the whole multi-line screen is searched; any
            // quoted run of exactly 40 digits fails the check.
            assertFalse(alice.screen(), alice.screen().matches("(?s).*\"\\d{40}\".*"));
        }
    }
}
