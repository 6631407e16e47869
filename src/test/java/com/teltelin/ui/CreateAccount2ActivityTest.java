/*
 * Registers a new account from the first screen and checks that the server stored its nickname. It
 * then fills in phone and email on the second screen and checks that the app moves on to the room
 * list and the server's profile receives both values.
 */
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
public class CreateAccount2ActivityTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> { });

    @Test
    public void aNewAccountIsRegisteredAndItsProfileFinished() {
        Phone phone = new Phone();
        phone.launch();
        phone.type("txtUserId", "alice");
        phone.type("txtPassword", "secret12");
        phone.type("txtNickname", "Alice");
        phone.tap("btnNext");
        phone.waitFor(() -> phone.top() instanceof CreateAccount2Activity, 20000);
        assertEquals(CreateAccount2Activity.class, phone.top().getClass());
        assertEquals("Alice", stubs.server.profile("alice").get("nickname"));

        phone.type("txtPhoneNumber", "+15551234567");
        phone.type("txtEmail", "alice@mail.example");
        phone.tap("btnNext");
        assertEquals(VideoRoomsListActivity.class, phone.top().getClass());
        // The number typed with a leading plus is expected on the server as bare digits. The wait
        // allows for the profile update arriving after the screen has already changed.
        assertTrue(phone.waitFor(() -> "15551234567".equals(stubs.server.profile("alice").get("phone"))
                && "alice@mail.example".equals(stubs.server.profile("alice").get("email")), 10000));
    }
}
