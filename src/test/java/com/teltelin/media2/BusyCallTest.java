/*
 * The callee starts the test call first. The caller then calls the callee and must see the call
 * screen with the callee's name, then "Call terminated". Meanwhile the busy phone must stay in its
 * test call with no accept button. Both phones log into the shared pair of accounts.
 */
package com.teltelin.media2;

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
public class BusyCallTest {
    @ClassRule
    public static final ServerRule stubs = ServerRule.aliceAndBob();

    @Test
    public void aCallToBobWhileHeIsInAnotherCallFindsHimBusy() throws Exception {
        try (OtherPhone bob = new OtherPhone()) {
            Phone alice = new Phone();
            Phone.logInBoth(alice, "alice", "secret1", bob, "bob", "secret2");
            bob.command("tap home_button");
            bob.command("item list 2"); // the test call, after Alice
            // command returns the screen text, which the next assertion prints on failure.
            String inCall = bob.command("tap btnCall");
            // The quoted prefix matches a running timer from 00:00 to 00:09.
            assertTrue(inCall, bob.waitFor("\"00:0", 8000).contains("\"00:0"));

            alice.tap("home_button");
            alice.tapItem("list", 2); // Bob, in a call, comes after the test call
            alice.tap("btnCall");
            assertTrue(alice.waitFor(CallScreenActivity.class, 5000));
            assertTrue(alice.screen().contains("txtCallerName TextView \"Bob\""));
            // the server finds him busy (CallActiveError): her call ends, his goes on undisturbed
            alice.waitFor("Call terminated", 8000);
            String shown = alice.screen();
            assertTrue(shown, shown.contains("Call terminated"));
            // show changes nothing and only returns the other phone's current screen.
            String his = bob.command("show");
            // Both conditions must hold: the test call is still shown and no incoming-call prompt
            // has appeared.
            assertTrue(his, his.contains("txtCallerName TextView \"Test call\"") && !his.contains("btnAcceptCall"));
        }
    }
}
