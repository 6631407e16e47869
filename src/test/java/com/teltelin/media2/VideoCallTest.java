/*
 * Runs a video call between two apps against the shared stub server. Alice runs in this process
 * under Robolectric. Bob is a second phone driven by text commands. Once Bob accepts, Alice films
 * until the server has counted five video frames for him. The test then checks three things: Bob's
 * screen reports a picture, camera 1 is open before the switch and camera 0 after it, and Bob's
 * screen goes back to the room list when Alice ends the call.
 */
package com.teltelin.media2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.ui.CallScreenActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    @ClassRule
    public static final ServerRule stubs = ServerRule.aliceAndBob();

    @Test
    public void aliceVideoCallsBobHerCameraReachesHimAndSheSwitchesCamera() throws Exception {
        try (OtherPhone bob = new OtherPhone()) {
            bob.command("wifi");
            Phone alice = new Phone();
            alice.onWifi();
            Phone.cameras();
            Phone.logInBoth(alice, "alice", "secret1", bob, "bob", "secret2");
            alice.tap("home_button");
            alice.tapItem("list", 1);
            alice.tap("btnVideoCall");
            assertTrue(alice.screen(), alice.waitFor(CallScreenActivity.class, 8000));
            bob.waitFor("btnAcceptCall", 10000);
            assertTrue(bob.command("tap btnAcceptCall").contains("== CallScreenActivity"));
            // Alice films in half-second bursts until the server has relayed five frames to Bob or
            // fifteen seconds have passed. If the count falls short, the assertion below fails and
            // shows the actual number.
            long end = System.currentTimeMillis() + 15000;
            while (stubs.server.videoFrames("bob") < 5 && System.currentTimeMillis() < end) {
                alice.film(500);
            }
            assertTrue("video frames relayed to Bob: " + stubs.server.videoFrames("bob"), stubs.server.videoFrames("bob") >= 5);
            String picture = bob.waitFor("picture: ", 5000);
            assertTrue(picture, picture.contains("picture: ")); // his call screen decodes and draws her picture
            // the front camera films; the switch button turns to the back one
            assertEquals(1, ShadowCamera.getLastOpenedCameraId());
            alice.tap("btnSwitchCamera");
            alice.film(500);
            assertEquals(0, ShadowCamera.getLastOpenedCameraId());
            alice.tap("endCallButton");
            String shown = bob.waitFor("== VideoRoomsListActivity", 8000);
            assertTrue(shown, shown.contains("== VideoRoomsListActivity")); // his video screen closes
        }
    }
}
