/*
 * Bob's number is registered as bare digits, while Alice's address book holds it with a plus,
 * spaces and a country code. Picking that contact must fill the id field as +15550002222, and
 * sending from there must reach Bob. After sending, Alice's phone returns to the buddy list and
 * Bob's phone shows her request.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: a number picked from the phone's address book finds the user who has it, who is asked to be added. */
@RunWith(RobolectricTestRunner.class)
public class AddUserByPhoneTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "pass1", "alice");
        accounts.addUser("bob", "pass2", "bob", "15550002222");
    });

    @Test
    public void aPhoneNumberFindsTheUserAndAsksHim() throws Exception {
        try (OtherPhone bob = new OtherPhone()) {
            bob.logIn("bob", "pass2");
            Phone alice = new Phone();
            alice.addContact("Bob", "+1 555 000 2222");
            alice.launch();
            alice.logIn("alice", "pass1");
            alice.tap("home_button");
            alice.menuItem("Add friends");
            alice.tapChild("title_buttons", 0); // the header's search button: the phone's address book
            alice.tapItem("lvCLContacts", 0);
            // The spaces are dropped but the leading plus is kept, so the value differs from the
            // digits the server stores for Bob.
            assertEquals("+15550002222", ((TextView) alice.find("txtAddUser")).getText().toString());
            alice.tap("btnAddUser");

            // Once the request has been sent, the add screen must give way to the buddy list.
            assertTrue(alice.waitFor(BuddyListActivity.class, 10000));
            assertTrue(bob.waitFor("alice wants to add you as a friend", 20000).contains("alice wants to add you as a friend"));
        }
    }
}
