/*
 * Alice, on a separate OtherPhone, sends bob a friend request, and bob, in this process, refuses
 * it with the dialog's second button. The test waits until the stub server has recorded the
 * refusal and lets both screens settle. It then checks that each buddy list lacks the other's
 * nickname row.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: a friend request answered No; the server blocks the requester and neither lists the other. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestNotificationTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "pass1", "alice");
        accounts.addUser("bob", "pass2", "bob");
    });

    @Test
    public void aFriendRequestAnsweredNoBlocksTheRequester() throws Exception {
        try (OtherPhone alice = new OtherPhone()) {
            alice.logIn("alice", "pass1");
            Phone bob = new Phone();
            bob.launch();
            bob.logIn("bob", "pass2");
            // Bob must be on his buddy list before the request arrives, because the later checks
            // read that screen.
            bob.tap("home_button");

            alice.command("tap home_button");
            alice.command("pick Add friends");
            alice.command("type txtAddUser bob");
            alice.command("tap btnAddUser");
            assertTrue(bob.waitFor("alice wants to add you as a friend", 20000));
            // button2 is the dialog's negative button, the No answer.
            bob.tap("button2");

            assertTrue(bob.waitFor(() -> stubs.server.refused("bob", "alice"), 10000));
            // The pause lets late list updates arrive before absence is asserted, since an absence
            // check passes trivially on a list that has not yet refreshed.
            bob.settle(2000);
            assertFalse(bob.screen().contains("txtBuddyNickname TextView \"alice\""));
            assertTrue(bob.screen().startsWith("== BuddyListActivity\n"));
            // The wait command returns alice's screen dump after the pause, which is checked the
            // same way as bob's.
            String aliceList = alice.command("wait 2000");
            assertTrue(aliceList.startsWith("== BuddyListActivity\n"));
            assertFalse(aliceList.contains("txtBuddyNickname TextView \"bob\""));
        }
    }
}
