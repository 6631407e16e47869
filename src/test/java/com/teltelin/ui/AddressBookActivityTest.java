/*
 * Logs in through the login form and opens the first service's settings from the Settings list. It
 * then toggles the find-by-number button twice, checking after each tap that the new value is
 * stored in the stub server's profile for the account.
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

/** Job 34: the address-book service's settings. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookActivityTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("fay", "secret6", "Fay");
    });

    @Test
    public void findMeByMyNumberReachesTheServerBothWays() {
        Phone phone = new Phone();
        phone.launch();
        // With no saved account the app starts on the account-creation screen. This first tap
        // leads to the login form, whose button is tapped again after the credentials are typed.
        phone.tap("btnLogin");
        phone.type("txtLoginUser", "fay");
        phone.type("txtLoginPassword", "secret6");
        phone.tap("btnLogin");
        assertTrue(phone.waitFor(() -> phone.top() instanceof VideoRoomsListActivity, 20000));
        phone.menuItem("Settings");
        phone.tapItem("lvSettings", 0);
        phone.tapItem("ServicesGrid", 0, "btnService");
        assertEquals(AddressBookActivity.class, phone.top().getClass());

        phone.tap("btnFind"); // on by default: off
        // The server stores the setting as a string: "2" after the first tap switches the default
        // off, and "1" after the second tap switches it back on.
        assertTrue(phone.waitFor(() -> "2".equals(stubs.server.profile("fay").get("findByPhone")), 5000));
        phone.tap("btnFind");
        assertTrue(phone.waitFor(() -> "1".equals(stubs.server.profile("fay").get("findByPhone")), 5000));
    }
}
