package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltelin.Application;
import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.comm.message.UserInfoMessage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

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
    public void aNumberIsCalledThroughSipAndTheLandlineButtonOffersTheServiceOrSelfCare() {
        Phone phone = new Phone();
        phone.launch();
        phone.logIn("alice", "secret1");
        phone.tap("home_button");
        assertTrue(phone.waitFor(BuddyListActivity.class, 5000));
        phone.menuItem("Dialer");
        assertEquals(DialerActivity.class, phone.top().getClass());
        phone.type("dialer_text_field", "+15551234567");
        // without the landline service the landline button opens its info screen, unless the
        // server has found her landline account in order (user info: status 0, $5.00)
        phone.tap("btnFringoutCall");
        assertEquals(TeltelinOutInfoActivity.class, phone.top().getClass());
        phone.back();
        Application.getInstance().getConnectionManager().getEventBus().onMessage(new UserInfoMessage(
                new DataInputStream(new ByteArrayInputStream(new byte[] { 0, '$', 0, 0, 0, 0, 0, (byte) 0xA0, 0x40 }))));
        phone.tap("btnFringoutCall");
        assertEquals(SelfCareWebActivity.class, phone.top().getClass());
        phone.back();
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
