package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialerActivityTest {
    /** ServiceId.ESIPServiceId: the user's own SIP account. */
    private static final int SIP = 7;

    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice");
        assertTrue(accounts.addServiceLogin("alice", SIP, "alice@sip.example", "sip-secret"));
    });

    @Test
    public void aNumberIsCalledThroughTheUsersOwnSipAccount() {
        Phone phone = new Phone();
        phone.launch();
        phone.logIn("alice", "secret1");
        phone.tap("home_button");
        assertTrue(phone.waitFor(BuddyListActivity.class, 5000));
        phone.menuItem("Dialer");
        assertEquals(DialerActivity.class, phone.top().getClass());
        phone.type("dialer_text_field", "+15551234567");
        assertTrue(phone.screen().contains("btnSIPCall")); // shown to a user with a SIP account
        phone.tap("btnSIPCall");
        assertTrue(phone.waitFor(CallScreenActivity.class, 5000));
        // the far end answers: the call timer runs
        phone.waitFor("\"00:0", 5000);
        String shown = phone.screen();
        assertTrue(shown, shown.contains("\"00:0"));
        phone.tap("endCallButton");
        assertTrue(phone.waitFor(DialerActivity.class, 8000));
    }
}
