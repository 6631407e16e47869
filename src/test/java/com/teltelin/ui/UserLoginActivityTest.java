/*
 * Tries a login with a wrong password and expects the app's wrong-credentials message in the
 * status label, then types the right password on the same screen and expects the rooms list.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("bob", "secret12", "Bob");
    });

    @Test
    public void aWrongPasswordIsToldThenTheRightOneLeadsToTheRooms() {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("btnLogin");
        assertEquals(UserLoginActivity.class, phone.top().getClass());

        phone.type("txtLoginUser", "bob");
        phone.type("txtLoginPassword", "wrong12");
        phone.tap("btnLogin");
        // Waits until no dialog is shown and the label has text; the result is not asserted, so a
        // timeout shows up as a mismatch in the assertEquals below.
        phone.waitFor(() -> phone.dialog() == null && ((TextView) phone.find("lblLoginStatus")).getText().length() > 0, 20000);
        // The expected text comes from the app's own string resource, read through the top
        // activity, so the check follows the resource instead of a copied literal.
        assertEquals(phone.top().getString(com.teltelin.playgrounds.R.string.wrong_credentials_error_message),
                ((TextView) phone.find("lblLoginStatus")).getText().toString());

        phone.type("txtLoginPassword", "secret12");
        phone.tap("btnLogin");
        phone.waitFor(() -> phone.top() instanceof VideoRoomsListActivity, 20000);
        assertEquals(VideoRoomsListActivity.class, phone.top().getClass());
    }
}
