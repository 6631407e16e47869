/*
 * Two phones log in. The called phone is told to speak, rejects the first call and answers the
 * second. The caller must see the call terminated, return to the profile screen, call again, and
 * hear audio whose loudest sample reaches 1000 before hanging up; the called phone must then see
 * its call terminated. A listener on Robolectric's audio tracks keeps the loudest sample of any
 * PCM written.
 */
package com.teltelin.media2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.ui.CallScreenActivity;
import com.teltelin.ui.UserProfileActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class AudioCallTest {
    @ClassRule
    public static final ServerRule stubs = ServerRule.aliceAndBob();

    /** The loudest sample of 16-bit PCM written to the speaker. */
    static int loudest(byte[] pcm) {
        // Each pair of bytes is read as a little-endian signed 16-bit sample: 0x18, 0xFC give
        // 0xFC18 = -1000, which counts as 1000. An odd last byte is skipped, and an empty array
        // gives 0.
        int max = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            max = Math.max(max, Math.abs((short) ((pcm[i] & 0xFF) | pcm[i + 1] << 8)));
        }
        return max;
    }

    @Test
    public void bobRejectsTheFirstCallThenAnswersAndAliceHearsHim() throws Exception {
        AtomicInteger heard = new AtomicInteger();
        // accumulateAndGet with Math::max keeps the largest level from any write, whichever thread
        // makes it.
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> heard.accumulateAndGet(loudest(pcm), Math::max));
        try (OtherPhone bob = new OtherPhone()) {
            Phone alice = new Phone();
            Phone.logInBoth(alice, "alice", "secret1", bob, "bob", "secret2");
            bob.command("speak");
            alice.tap("home_button");
            alice.tapItem("list", 1);
            alice.tap("btnCall");
            assertTrue(bob.waitFor("btnAcceptCall", 10000).contains("\"Alice\""));
            bob.command("tap Reject");
            // The wait's result is not checked here; the assertion below reads the screen itself.
            alice.waitFor("Call terminated", 5000);
            String shown = alice.screen();
            assertTrue(shown, shown.contains("Call terminated"));

            assertTrue(alice.waitFor(UserProfileActivity.class, 8000));
            alice.tap("btnCall");
            bob.waitFor("btnAcceptCall", 10000);
            bob.command("tap btnAcceptCall");
            // Settles in 300 ms steps for up to 10 s until a loud enough sample arrives, so quiet
            // audio early in the call does not fail the test.
            long end = System.currentTimeMillis() + 10000;
            while (heard.get() < 1000 && System.currentTimeMillis() < end) {
                alice.settle(300);
            }
            assertTrue("loudest sample Alice heard: " + heard.get(), heard.get() >= 1000);
            // Still on the call screen once the voice has been heard.
            assertEquals(CallScreenActivity.class, alice.top().getClass());
            alice.tap("endCallButton");
            assertTrue(bob.waitFor("Call terminated", 5000).contains("Call terminated"));
        }
    }
}
