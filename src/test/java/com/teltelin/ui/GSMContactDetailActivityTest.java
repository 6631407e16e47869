/*
 * Adds a phone contact with two numbers, turns on phone contacts through settings and opens the
 * contact from the buddy list. The contact screen must show both numbers stripped to digits. The
 * detail screen for the second number must offer a landline call and an SMS invite. An edit to its
 * field must be carried back to the contact screen on leaving.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 36: a phone contact's numbers and the detail of one, opened from the buddy list. */
@RunWith(RobolectricTestRunner.class)
public class GSMContactDetailActivityTest {
    @Rule
    public final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice");
    });

    @Test
    public void aPhoneContactShowsItsNumbersAndOneNumberOffersACallAndAnInvite() {
        Phone phone = new Phone();
        phone.addContact("Carol", "+44 20 7946 0000", "+44 7700 900123");
        phone.launch();
        phone.logIn("alice", "secret1");
        phone.tap("home_button");
        phone.menuItem("Settings");
        // Index 3 is positional, unlike the type lookup used in other tests, so reordering the
        // settings list breaks this step.
        phone.tapItem("lvSettings", 3); // Phone contacts
        phone.back();
        phone.tapItem("list", 2); // Carol, after the test call
        String numbers = phone.screen();
        // Numbers are shown without plus sign or spaces, for example +44 20 7946 0000 as
        // 442079460000.
        assertTrue(numbers, numbers.contains("\"Carol\"") && numbers.contains("\"442079460000\"")
                && numbers.contains("\"447700900123\""));

        // Row 1 of lvDetails is the second number, which the next check reads back as
        // 447700900123.
        phone.tapItem("lvDetails", 1);
        String detail = phone.screen();
        assertTrue(detail, detail.contains("lblUserId EditText \"447700900123\"") && detail.contains("\"Invite by SMS\""));
        assertTrue(phone.find("btnFringoutCall").isEnabled());

        // The typed value has spaces around it, yet the list afterwards shows 447700900999. So the
        // edit is trimmed on save and replaces the old number, while the other number stays.
        phone.type("lblUserId", " 447700900999 ");
        phone.back();
        assertEquals(GsmContactActivity.class, phone.top().getClass());
        numbers = phone.screen();
        assertTrue(numbers, numbers.contains("\"447700900999\"") && numbers.contains("\"442079460000\""));
    }
}
