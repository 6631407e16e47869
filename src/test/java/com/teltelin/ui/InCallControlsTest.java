package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.view.KeyEvent;

import com.teltelin.Application;
import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.media2.CallState;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest {
    @ClassRule
    public static final ServerRule stubs = ServerRule.aliceAndBob();

    @Test
    public void duringACallTheSwitcherProximityVolumeKeysAndHeadsetWork() {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 4, 0);
        Phone.proximitySensor();
        Phone.headset();
        Phone.cameras();
        Phone phone = new Phone();
        phone.onWifi();
        phone.launch();
        phone.logIn("alice", "secret1");
        phone.tap("home_button");
        phone.tapItem("list", 2); // Bob's chat stays open as a window
        phone.tap("btnChat");
        phone.back();
        phone.back();
        phone.tapItem("list", 1);
        phone.tap("btnCall");
        assertTrue(phone.waitFor(CallScreenActivity.class, 5000));
        assertTrue(phone.waitFor("\"00:0", 5000));

        // the switcher lists the open windows and brings the picked one to the front
        phone.menuItem("Switch");
        assertTrue(phone.screen(), phone.screen().contains("\"Test call\"") && phone.screen().contains("\"Bob\""));
        phone.tapText("Bob");
        assertEquals(ChatActivity.class, phone.top().getClass());
        phone.menuItem("Switch");
        phone.tapText("Test call");
        assertEquals(CallScreenActivity.class, phone.top().getClass());

        phone.key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        phone.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

        // at the ear the screen goes blank; taken away, the call screen comes back
        phone.near(true);
        assertEquals(BlankActivity.class, phone.top().getClass());
        phone.near(false);
        assertTrue(phone.waitFor(CallScreenActivity.class, 2000));

        // the headset took the call's audio (normal mode); the button hands it to the earpiece and back
        assertTrue(phone.find("btnBluetooth").isEnabled());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        phone.tap("btnBluetooth");
        assertTrue(audio.getMode() != AudioManager.MODE_NORMAL);
        phone.tap("btnBluetooth");
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        // when the headset's audio drops, or its link comes up anew, the button asks for its audio again
        phone.scoAudio(false);
        phone.tap("btnBluetooth");
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        phone.headsetLinks();
        phone.tap("btnBluetooth");
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        phone.tap("endCallButton");
        // the video call's screen has no headset button; its menu toggles the headset
        assertTrue(phone.waitFor(UserProfileActivity.class, 8000));
        phone.tap("btnVideoCall");
        assertTrue(phone.waitFor(CallScreenActivity.class, 8000));
        assertTrue(phone.waitFor(() -> Application.getInstance().getCallManager().getActiveCall().getCallState() == CallState.IN_PROGRESS, 8000));
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode()); // connected, on the headset
        phone.menuItem("Bluetooth");
        assertTrue(audio.getMode() != AudioManager.MODE_NORMAL);
        phone.tap("endCallButton");
    }
}
