/*
 * Logs alice in against the stub server, then moves the phone's call state to offhook and back to
 * idle, each time running the app for up to 10 s until the server reports the expected presence
 * for alice.
 */
package com.teltelin;

import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;


import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the user's presence follows the phone's own GSM call (PhoneStateRelay, PhoneStateTask). */
@RunWith(RobolectricTestRunner.class)
public class GsmCallPresenceTest {
    private static final int ONLINE = 1, GSM_CALL = 6;

    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "pass1", "alice");
    });

    @Test
    public void aGsmCallShowsTheUserInAGsmCallAndOnlineAfterIt() {
        Phone alice = new Phone();
        alice.launch();
        alice.logIn("alice", "pass1");
        // Waiting for ONLINE first means the GSM_CALL seen next comes from the call state, not
        // from the login.
        assertTrue(alice.waitFor(() -> stubs.server.presence("alice") == ONLINE, 10000));

        alice.callState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(alice.waitFor(() -> stubs.server.presence("alice") == GSM_CALL, 10000));
        alice.callState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(alice.waitFor(() -> stubs.server.presence("alice") == ONLINE, 10000));
    }
}
