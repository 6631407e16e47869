/*
 * Logs a user in against the stub server, opens a phone contact that was added before launch, and
 * sends that contact an invitation SMS, checking the destination, the link text and the toast. A
 * second invitation then goes to a number typed by hand into the user-id field. The contact's
 * stored number is sent with its plus sign and spaces removed, while the typed number keeps its
 * leading plus.
 */
package com.teltelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.teltelin.ui.VideoRoomsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Job 37: inviting a phone contact by SMS from his detail screen. */
@RunWith(RobolectricTestRunner.class)
public class SmsInvitationTest {
    @Rule
    public final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice");
    });

    @Test
    public void invitingAPhoneContactSendsHimTheLinkWithTheInvitersId() {
        Phone phone = new Phone();
        phone.addContact("Carol", "+44 20 7946 0000");
        phone.launch();
        phone.tap("btnLogin");
        phone.type("txtLoginUser", "alice");
        phone.type("txtLoginPassword", "secret1");
        phone.tap("btnLogin");
        // The wait's result is not asserted, so a login that never finishes shows up as a failure
        // in a later step instead.
        phone.waitFor(() -> phone.top() instanceof VideoRoomsListActivity, 15000);
        phone.tap("home_button");
        phone.menuItem("Settings");
        // Position 3 of the settings list is the phone-contacts entry; back then returns to the
        // screen whose list the next step taps.
        phone.tapItem("lvSettings", 3); // Phone contacts
        phone.back();

        phone.tapItem("list", 2); // Carol, after the test call
        phone.tap("btnInvite");
        // button1 is Android's id for the positive button of an alert dialog, so this confirms the
        // invitation.
        phone.tap("button1");

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("442079460000", sms.getDestinationAddress());
        // The code must be exactly 50 uppercase hex digits and the i parameter the inviter's
        // login; passing the text as the message prints it on failure.
        assertTrue(sms.getText(), sms.getText().matches(
                "Hi, join me talking for free: http://invite\\.chat\\.example/app/M\\.sis\\?n=[0-9A-F]{50}&i=alice"));
        assertEquals("The invitation was sent.", ShadowToast.getTextOfLatestToast());

        // The same screen is reused: the number is typed straight into lblUserId, and the second
        // send must keep its plus sign.
        phone.type("lblUserId", "+44 20 7946 0000");
        phone.tap("btnInvite");
        phone.tap("button1");
        assertEquals("+442079460000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }
}
