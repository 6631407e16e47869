package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Job 23: after a landline call of two minutes or more, the number is offered an SMS invitation. */
@RunWith(RobolectricTestRunner.class)
public class InviteAfterLandlineCallTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice");
        accounts.addLandlineCredit("alice", 5);
    });

    @Test
    public void aTwoMinuteLandlineCallEndsWithTheOfferToInviteTheNumberBySms() {
        Phone phone = new Phone();
        phone.launch();
        phone.logIn("alice", "secret1");
        phone.tap("home_button");
        phone.menuItem("Dialer");
        phone.type("dialer_text_field", "+15551234567");
        phone.tap("btnFringoutCall");
        assertTrue(phone.waitFor(CallScreenActivity.class, 5000));
        // The call's length is taken from java.util.Date, the real time, which Robolectric does not
        // shadow: the call is really kept up for the two minutes the prompt asks for.
        assertTrue(phone.screen(), phone.waitFor("\"02:01\"", 135000));
        phone.tap("endCallButton");
        assertTrue(phone.screen(), phone.screen().contains("Invite +15551234567 to join, so your next calls are free?"));
        phone.tap("button1");

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15551234567", sms.getDestinationAddress());
        assertTrue(sms.getText(), sms.getText().matches(
                "Hi, join me talking for free: http://invite\\.chat\\.example/app/M\\.sis\\?n=[0-9A-F]+&i=alice"));
        assertEquals("An invitation SMS has been sent to your friend", ShadowToast.getTextOfLatestToast());
    }
}
