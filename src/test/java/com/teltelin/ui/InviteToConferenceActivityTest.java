/*
 * Alice, in this process, starts a group video call to bob on an OtherPhone from her buddy list's
 * long-press menu. Bob rejects it and alice sees the decline message. She then re-invites him with
 * the call screen's invite button, and he accepts. The last step proves he joined her conference:
 * alice keeps filming until the stub server has counted at least five video frames for bob. Both
 * devices are put on Wi-Fi and cameras are set up before login.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: an invitee declines a group call, the caller is told, and invites him again from the call. */
@RunWith(RobolectricTestRunner.class)
public class InviteToConferenceActivityTest {
    @ClassRule
    public static final ServerRule stubs = ServerRule.aliceAndBob();

    @Test
    public void bobDeclinesSoAliceIsToldThenSheInvitesHimFromTheCallAndHeJoins() throws Exception {
        try (OtherPhone bob = new OtherPhone()) {
            bob.command("wifi");
            Phone alice = new Phone();
            alice.onWifi();
            Phone.cameras();
            Phone.logInBoth(alice, "alice", "secret1", bob, "bob", "secret2");
            alice.tap("home_button");
            assertTrue(alice.waitFor("txtBuddyNickname TextView \"Bob\"", 20000));
            alice.longPressItem("list", 1);
            alice.tapItem("select_dialog_listview", 3); // Group video call
            assertTrue(alice.screen(), alice.waitFor(CallScreenActivity.class, 8000));
            // waitFor on bob returns his screen dump, so the activity name is checked in the
            // returned text.
            assertTrue(bob.waitFor("btnAccept", 10000).contains("== IncomingConferenceCallActivity"));
            bob.command("tap btnReject");
            assertTrue(alice.screen(), alice.waitFor("txtMessageView TextView \"Bob declined your group video call.\"", 10000));
            alice.tap("btnInvite");
            alice.tapItem("list", 1); // Bob, the one online buddy
            assertTrue(bob.waitFor("btnAccept", 10000).contains("== IncomingConferenceCallActivity"));
            bob.command("tap btnAccept");
            // The dump is kept so that a failure prints bob's screen.
            String joined = bob.waitFor("== CallScreenActivity", 8000);
            assertTrue(joined, joined.contains("== CallScreenActivity"));
            assertEquals(CallScreenActivity.class, alice.top().getClass());
            // he is in her conference: her picture reaches him
            assertTrue(alice.waitFor(() -> {
                alice.film(500);
                return stubs.server.videoFrames("bob") >= 5;
            }, 15000));
        }
    }
}
