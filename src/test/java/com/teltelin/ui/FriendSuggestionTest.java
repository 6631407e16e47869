/*
 * Puts a phone contact on the device before launch whose number matches bob's registered one.
 * After alice logs in, the stub server then makes bob her friend from the address book match. The
 * Events list must show that event, and tapping it must open bob's profile.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: the server suggests a friend found in the uploaded address book; the event opens his profile. */
@RunWith(RobolectricTestRunner.class)
public class FriendSuggestionTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice");
        // The registered number has no plus sign or spaces, while the contact below is written
        // with both, so the match depends on the digits being normalised.
        accounts.addUser("bob", "secret2", "Bob", "15550002222");
    });

    @Test
    public void aMatchedPhoneContactIsSuggestedAndOpensHisProfile() {
        Phone phone = new Phone();
        phone.onWifi();
        phone.addContact("Bob Smith", "+1 555 000 2222");
        phone.launch();
        phone.logIn("alice", "secret1");
        phone.menuItem("Events");
        assertTrue(phone.waitFor(() -> ((ListView) phone.find("lvEvents")).getChildCount() > 0, 5000));
        assertTrue(phone.screen().contains("txtDescription TextView \"Bob is now your friend\""));
        phone.tapItem("lvEvents", 0);
        assertEquals(UserProfileActivity.class, phone.top().getClass());
        assertTrue(phone.screen().contains("lblUserID TextView \"bob\""));
    }
}
