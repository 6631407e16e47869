/*
 * Drives the IM gateway services screen: logs in, reaches it through Settings, then signs in to
 * the "Voice network" gateway twice. The first attempt uses a name held by another account with a
 * wrong password and must yield a system notification naming the network; the second succeeds, and
 * the other user's gateway name must then show in the buddy list. Finally the tile must ask to
 * sign out through a dialog, and after confirming, tapping it again must open the sign-in form.
 * The helpers assert each screen change on the way.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 33: sign in to an IM gateway service and out of it; its contacts join the buddy list. */
@RunWith(RobolectricTestRunner.class)
public class ServicesActivityTest {
    /** The "Voice network" tile: position 1 of the grid, after the address book; ServiceId code 2. */
    private static final int VOICE_TILE = 1;

    /**
     * The second user already holds a sign-in on service code 2, the gateway behind VOICE_TILE,
     * which makes the first attempt clash and gives the buddy list its entry.
     */
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("dave", "secret4", "Dave");
        accounts.addUser("erin", "secret5", "Erin");
        accounts.addServiceLogin("erin", 2, "erin.voice", "erinpw12");
    });

    /**
     * Logs in as the first user, waits for the rooms list, then opens Settings and its first
     * entry, asserting that this is the services screen.
     */
    private static Phone servicesScreen() {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("btnLogin");
        phone.type("txtLoginUser", "dave");
        phone.type("txtLoginPassword", "secret4");
        phone.tap("btnLogin");
        assertTrue(phone.waitFor(() -> phone.top() instanceof VideoRoomsListActivity, 20000));
        phone.menuItem("Settings");
        phone.tapItem("lvSettings", 0);
        assertEquals(ServicesActivity.class, phone.top().getClass());
        return phone;
    }

    private static void signIn(Phone phone, String name, String password) {
        // Taps the btnService view inside the grid item at VOICE_TILE. Both attempts expect the
        // same toast, so it shows only that subscribing started, not that it was accepted.
        phone.tapItem("ServicesGrid", VOICE_TILE, "btnService");
        assertEquals(ServiceSubscribeActivity.class, phone.top().getClass());
        phone.type("txtLoginUser", name);
        phone.type("txtLoginPassword", password);
        phone.tap("btnSubscribe");
        assertEquals("Subscribing to Voice network", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedSignInIsNotifiedThenASignInListsTheNetworksContactsAndSignOutIsAsked() {
        Phone phone = servicesScreen();

        // another user holds this name, with another password
        signIn(phone, "erin.voice", "wrongpw1");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The refusal arrives asynchronously, so every posted notification is polled for text
        // naming the network; String.valueOf turns a missing EXTRA_TEXT into "null" instead of
        // throwing.
        assertTrue(phone.waitFor(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> String.valueOf(n.extras.get(Notification.EXTRA_TEXT)).contains("Voice network")), 5000));

        signIn(phone, "dave.voice", "davepw12");
        phone.tap("btnDone");
        assertEquals(BuddyListActivity.class, phone.top().getClass());
        assertTrue(phone.waitFor(() -> phone.screen().contains("txtBuddyNickname TextView \"erin.voice\""), 5000));

        // signed in: the tile asks to sign out, and after that it offers the sign-in form again
        phone.back();
        phone.tapItem("lvSettings", 0);
        phone.tapItem("ServicesGrid", VOICE_TILE, "btnService");
        assertTrue(phone.dialog() != null);
        // button1 is the platform id of a dialog's positive button, here confirming the sign-out.
        phone.tap("button1");
        // Each poll opens the tile and goes back at once, so the grid is on top again for the next
        // try; it succeeds only once the sign-out has taken effect and the tile opens the form
        // instead of the dialog.
        assertTrue(phone.waitFor(() -> {
            phone.tapItem("ServicesGrid", VOICE_TILE, "btnService");
            boolean form = phone.top() instanceof ServiceSubscribeActivity;
            phone.back();
            return form;
        }, 5000));
    }
}
