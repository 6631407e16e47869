/*
 * Checks a friend request by user id from sending to acceptance. Both phones log in, Alice opens
 * Add friends, enters Bob's id and sends it, and Bob's phone must show her request. When Bob taps
 * the dialog's positive button, button1, each user must appear in the other's buddy list, and
 * Alice must see Bob with the online icon.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.playgrounds.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddUserActivityTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "pass1", "alice");
        accounts.addUser("bob", "pass2", "bob");
    });

    @Test
    public void aFriendRequestAnsweredYesPutsEachInTheOthersListOnline() throws Exception {
        try (OtherPhone bob = new OtherPhone()) {
            Phone alice = new Phone();
            Phone.logInBoth(alice, "alice", "pass1", bob, "bob", "pass2");
            bob.command("tap home_button");

            alice.tap("home_button");
            alice.menuItem("Add friends");
            alice.type("txtAddUser", "bob");
            alice.tap("btnAddUser");

            assertTrue(bob.waitFor("alice wants to add you as a friend", 20000).contains("alice wants to add you as a friend"));
            bob.command("tap button1");
            assertTrue(alice.waitFor("txtBuddyNickname TextView \"bob\"", 20000));
            // The icon is identified by the drawable resource it was created from, read through
            // Robolectric's shadow, rather than by its pixels.
            assertEquals(R.drawable.online_20,
                    shadowOf(((ImageView) alice.find("imgStatusImage")).getDrawable()).getCreatedFromResId());
            assertTrue(bob.waitFor("txtBuddyNickname TextView \"alice\"", 10000).contains("txtBuddyNickname TextView \"alice\""));
        }
    }
}
