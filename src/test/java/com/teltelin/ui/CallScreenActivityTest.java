/*
 * Places a call to the second entry in the buddy list and checks that the speaker button turns
 * speakerphone on and then off. The state is read from the application's AudioManager.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertTrue;

import android.media.AudioManager;

import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallScreenActivityTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice");
    });

    @Test
    public void theSpeakerButtonTurnsTheSpeakerOnAndOff() {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        Phone phone = new Phone();
        phone.launch();
        phone.logIn("alice", "secret1");
        phone.tap("home_button");
        phone.tapItem("list", 1);
        phone.tap("btnCall");
        assertTrue(phone.waitFor(CallScreenActivity.class, 5000));
        // The call timer must show a value under ten seconds, so the call is under way before the
        // speaker is toggled.
        assertTrue(phone.waitFor("\"00:0", 5000));
        phone.tap("btnSpeaker");
        assertTrue(phone.waitFor(audio::isSpeakerphoneOn, 3000));
        phone.tap("btnSpeaker");
        assertTrue(phone.waitFor(() -> !audio.isSpeakerphoneOn(), 3000));
        phone.tap("endCallButton");
    }
}
