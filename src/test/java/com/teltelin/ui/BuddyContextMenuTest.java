package com.teltelin.ui;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.teltelin.Application;
import com.teltelin.Conversation;
import com.teltelin.ItemsListener;
import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.comm.message.LongProfileResponseMessage;
import com.teltelin.comm.message.MessageType;
import com.teltelin.playgrounds.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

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
        // When the app last had bob's long profile, which his row asks the server for, and when its
        // list last took bob in (the answers come into the list in a batch, a second or so later).
        AtomicLong answered = new AtomicLong();
        AtomicLong listed = new AtomicLong();
        Application.getInstance().getConnectionManager().getEventBus().addDestination(MessageType.LONG_PROFILE_RESPONSE,
                message -> {
                    if ("bob".equals(((LongProfileResponseMessage) message).getProfile().getName())) {
                        answered.set(System.nanoTime());
                    }
                });
        Application.getInstance().getContextManager().addContactSet(new ItemsListener() {
            private void taken(ArrayList items) {
                for (Object item : items) {
                    if ("bob".equals(((Conversation) item).getIdentity().getName())) {
                        listed.set(System.nanoTime());
                    }
                }
            }

            @Override
            public void onItemsAdded(ArrayList items) {
                taken(items);
            }

            @Override
            public void onItemsRemoved(ArrayList items) {
                taken(items);
            }

            @Override
            public void onItemsUpdated(ArrayList items) {
                taken(items);
            }
        });
        alice.tap("home_button");
        assertTrue(alice.waitFor("txtBuddyNickname TextView \"bob\"", 20000));
        // A user looks at the list before he long-presses: bob's profile has come and is in the list.
        assertTrue(alice.waitFor(() -> answered.get() != 0 && listed.get() > answered.get(), 20000));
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
