package com.teltelin.ui;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.playgrounds.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: a long press on a buddy offers its actions; Remove takes him off the list. */
@RunWith(RobolectricTestRunner.class)
public class BuddyContextMenuTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "pass1", "alice");
        accounts.addUser("bob", "pass2", "bob");
        accounts.addFriends("alice", "bob");
    });

    /** The list position of the buddy row that shows this nickname. */
    private static int row(Phone phone, String nickname) {
        ListView list = (ListView) phone.find("list");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtBuddyNickname);
            if (name != null && nickname.equals(name.getText().toString())) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError("no row " + nickname);
    }

    @Test
    public void removeFromTheContextMenuTakesTheBuddyOffTheList() {
        Phone alice = new Phone();
        alice.launch();
        alice.logIn("alice", "pass1");
        alice.tap("home_button");
        assertTrue(alice.waitFor("txtBuddyNickname TextView \"bob\"", 20000));
        alice.longPressItem("list", row(alice, "bob"));
        String menu = alice.screen();
        assertTrue(menu, menu.contains("\"Chat\"") && menu.contains("\"Voice call\"") && menu.contains("\"Video call\"")
                && menu.contains("\"Group video call\"") && menu.contains("\"Remove\""));
        alice.tapItem("select_dialog_listview", 4);
        assertTrue(alice.screen().contains("\"Are you sure you want to remove bob from your list?\""));
        alice.tap("button1");
        assertTrue(alice.waitFor(() -> !alice.screen().contains("\"bob\""), 10000));
    }
}
