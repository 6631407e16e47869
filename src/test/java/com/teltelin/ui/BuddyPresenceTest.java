/*
 * Follows Bob's presence icon in Alice's buddy list as his app goes through a call and then exits.
 * The icon is online once both have logged in, in-call while he calls the echo contact, online
 * again after he hangs up, and offline after he picks Exit in Settings and confirms. Each check
 * calls statusIcon repeatedly until the expected icon name appears.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: a buddy's presence follows his app into a call and out at exit. */
@RunWith(RobolectricTestRunner.class)
public class BuddyPresenceTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "pass1", "alice");
        accounts.addUser("bob", "pass2", "bob");
        accounts.addFriends("alice", "bob");
    });

    /** The name of the status icon in the buddy row that shows this nickname. */
    private static String statusIcon(Phone phone, String nickname) {
        ListView list = (ListView) phone.find("list");
        // Only the rows currently laid out as list children are searched. A buddy scrolled out of
        // view gives null, as does a nickname that is not shown at all.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            android.widget.TextView name = row.findViewById(com.teltelin.playgrounds.R.id.txtBuddyNickname);
            if (name != null && nickname.equals(name.getText().toString())) {
                ImageView icon = row.findViewById(com.teltelin.playgrounds.R.id.imgStatusImage);
                // The shadow gives the resource id the drawable was created from, and the resource
                // entry name turns that id into a name such as online_20 for comparison.
                int id = shadowOf(icon.getDrawable()).getCreatedFromResId();
                return phone.top().getResources().getResourceEntryName(id);
            }
        }
        return null;
    }

    @Test
    public void theBuddyListShowsABuddyInACallAndThenOffline() throws Exception {
        try (OtherPhone bob = new OtherPhone()) {
            bob.logIn("bob", "pass2");
            Phone alice = new Phone();
            alice.launch();
            alice.logIn("alice", "pass1");
            alice.tap("home_button");
            assertTrue(alice.waitFor("txtBuddyNickname TextView \"bob\"", 20000));
            assertEquals("online_20", statusIcon(alice, "bob"));

            bob.command("tap home_button");
            bob.command("item list 2"); // the echo "Test call" contact
            bob.command("tap btnCall");
            assertTrue(alice.waitFor(() -> "incall_20".equals(statusIcon(alice, "bob")), 10000));
            bob.waitFor("endCallButton", 10000);
            bob.command("tap endCallButton");
            assertTrue(alice.waitFor(() -> "online_20".equals(statusIcon(alice, "bob")), 10000));

            // After the call, the test waits for Bob's app to reach the profile screen before his
            // Settings menu item is picked.
            bob.waitFor("== UserProfileActivity", 10000);
            bob.command("pick Settings");
            bob.command("item lvSettings 7"); // Exit
            bob.command("tap button1");
            assertTrue(alice.waitFor(() -> "offline_20".equals(statusIcon(alice, "bob")), 10000));
        }
    }
}
