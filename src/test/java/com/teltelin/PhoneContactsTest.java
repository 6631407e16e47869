/*
 * Checks, with a stubbed server, that on Wi-Fi a logged-in user sees address-book entries matching
 * registered accounts as buddies, and sees unmatched entries only after the phone-contacts setting
 * is turned on.
 */
package com.teltelin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teltelin.ui.VideoRoomsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 35: the phone's address book, uploaded on Wi-Fi and matched by the server, in the buddy list. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactsTest {
    @Rule
    public final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice");
        // Only bob has a phone number, and its digits match the "+1 555 000 2222" contact, so he
        // is the one expected match.
        accounts.addUser("bob", "secret2", "Bob", "15550002222");
    });

    @Test
    public void onWifiTheAddressBookFindsFriendsAndPhoneContactsShowWhenTurnedOn() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports Wi-Fi as connected, because the address book is uploaded only on Wi-Fi.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Phone phone = new Phone();
        phone.addContact("Bob Smith", "+1 555 000 2222");
        phone.addContact("Carol", "+44 20 7946 0000");
        phone.launch();
        phone.tap("btnLogin");
        phone.type("txtLoginUser", "alice");
        phone.type("txtLoginPassword", "secret1");
        phone.tap("btnLogin");
        // Login goes through the stub server, so this waits up to 15 seconds for the rooms list.
        phone.waitFor(() -> phone.top() instanceof VideoRoomsListActivity, 15000);
        phone.tap("home_button");

        String buddies = phone.screen();
        assertTrue(buddies, buddies.contains("\"Bob\""));
        // Carol's number belongs to no account, so she stays hidden while the setting is off.
        assertFalse(buddies, buddies.contains("Carol"));

        phone.menuItem("Settings");
        // Index 3 of the settings list turns phone contacts on.
        phone.tapItem("lvSettings", 3); // Phone contacts
        phone.back();
        buddies = phone.screen();
        // With the setting on, contacts appear under their address-book names.
        assertTrue(buddies, buddies.contains("\"Bob Smith\"") && buddies.contains("\"Carol\""));
    }
}
