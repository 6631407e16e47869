/*
 * Logs in, opens the test call's profile from the buddy list, starts the voice and calls. The test
 * passes once any audio written to a Robolectric audio track has a loudest sample of at least
 * 1000, within 10 s of the call screen. The call is then ended.
 */
package com.teltelin.media2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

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
public class EchoCallTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice");
    });

    /** The loudest sample of 16-bit PCM written to the speaker. */
    private static int loudest(byte[] pcm) {
        int max = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // Bytes 0x00, 0x80 give the short -32768; Math.abs receives it promoted to int and
            // returns 32768, so the most negative sample does not overflow.
            max = Math.max(max, Math.abs((short) ((pcm[i] & 0xFF) | pcm[i + 1] << 8)));
        }
        return max;
    }

    @Test
    public void theEchoTestSendsTheCallersVoiceBack() {
        final AtomicInteger heard = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> heard.accumulateAndGet(loudest(pcm), Math::max));
        Phone phone = new Phone();
        phone.launch();
        phone.logIn("alice", "secret1");
        phone.tap("home_button");
        phone.tapItem("list", 1);
        // Position 1 must open a profile screen before the call button is tapped there.
        assertEquals(UserProfileActivity.class, phone.top().getClass());
        // speak is static and is set before the call starts.
        Phone.speak();
        phone.tap("btnCall");
        assertTrue(phone.waitFor(CallScreenActivity.class, 5000));
        long end = System.currentTimeMillis() + 10000;
        // Settles in 300 ms steps until a loud sample arrives or 10 s pass.
        while (heard.get() < 1000 && System.currentTimeMillis() < end) {
            phone.settle(300);
        }
        assertTrue("loudest sample heard: " + heard.get(), heard.get() >= 1000);
        phone.tap("endCallButton");
    }
}
