/*
 * Calls a phone number from the dialer with a small landline credit and waits for the call timer.
 * It then sends two keypad tones, which the stub server records, and hangs up. After the call the
 * credit must read zero, the dialled number must not have become a buddy, and tapping the second
 * notification must open the self-care web screen.
 */
package com.teltelin.fringout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.ui.BuddyListActivity;
import com.teltelin.ui.CallScreenActivity;
import com.teltelin.ui.DialerActivity;
import com.teltelin.ui.SelfCareWebActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LandlineCallTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice");
        // A credit of 0.1 is what the call must use up, ending at $0.00.
        accounts.addLandlineCredit("alice", 0.1f);
    });

    @Test
    public void aLandlineCallRingsIsAnsweredTakesKeypadTonesAndDrawsTheCreditDownToNoCreditWhichIsNotified() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        phone.logIn("alice", "secret1");
        phone.tap("home_button");
        assertTrue(phone.waitFor(BuddyListActivity.class, 5000));
        phone.menuItem("Dialer");
        assertEquals(DialerActivity.class, phone.top().getClass());
        phone.type("dialer_text_field", "+15551234567");
        phone.tap("btnFringoutCall");
        assertTrue(phone.waitFor(CallScreenActivity.class, 5000));
        // the far end answers: the call timer runs
        assertTrue(phone.waitFor("\"00:0", 5000));
        phone.tap("btnDialpad");
        // Children 0 and 11 of the keypad must be the 1 and # keys, as the recorded tones "1#"
        // confirm.
        phone.tapChild("callscreen_dtmf", 0);
        phone.tapChild("callscreen_dtmf", 11);
        assertEquals("1#", stubs.server.dtmfTones("alice"));
        phone.tap("endCallButton");
        assertTrue(phone.waitFor(DialerActivity.class, 8000));
        assertTrue(phone.screen(), phone.screen().contains("fringout_credit_text TextView \"$0.00\""));
        phone.back(); // the buddy list: the number dialled is no buddy
        // A quoted copy of the dialled number on the buddy list would mean it was added as a
        // buddy.
        assertFalse(phone.screen(), phone.screen().contains("\"+15551234567\""));
        phone.tapNotification(2); // the balance after the call: no credit left
        assertTrue(phone.waitFor(SelfCareWebActivity.class, 5000));
    }
}
