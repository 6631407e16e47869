package com.teltelin;

import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;

import com.teltelin.stubs.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the user's presence follows the phone's own GSM call (PhoneStateRelay, PhoneStateTask). */
@RunWith(RobolectricTestRunner.class)
public class GsmCallPresenceTest {
    private static final int ONLINE = 1, GSM_CALL = 6;
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start();
        server.addUser("alice", "pass1", "alice");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aGsmCallShowsTheUserInAGsmCallAndOnlineAfterIt() {
        Phone alice = new Phone();
        alice.launch();
        alice.logIn("alice", "pass1");
        assertTrue(alice.waitFor(() -> server.presence("alice") == ONLINE, 10000));

        alice.callState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(alice.waitFor(() -> server.presence("alice") == GSM_CALL, 10000));
        alice.callState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(alice.waitFor(() -> server.presence("alice") == ONLINE, 10000));
    }
}
