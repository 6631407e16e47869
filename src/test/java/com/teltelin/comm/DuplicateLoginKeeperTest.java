/*
 * Checks that when the same account logs in on a second device, the first device shows the
 * duplicate-login dialog while the second reaches the room list. The first phone logs in by itself
 * from credentials written to the TeltelinStart preferences before launch. The second phone is
 * driven by text commands such as tap and type.
 */
package com.teltelin.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.VideoRoomsListActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DuplicateLoginKeeperTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("gina", "secret12", "Gina");
    });

    @Test
    public void theSameUserLoggingInElsewhereIsToldHere() throws Exception {
        // commit writes the preferences synchronously, so the saved credentials are in place
        // before launch and the app logs in without the login form.
        RuntimeEnvironment.getApplication().getSharedPreferences("TeltelinStart", 0).edit()
                .putString("userName", "gina").putString("password", "secret12").commit();
        Phone phone = new Phone();
        phone.launch();
        // The wait is not asserted; a failed automatic login surfaces at the dialog check below.
        phone.waitFor(() -> phone.top() instanceof VideoRoomsListActivity, 20000);

        try (OtherPhone other = new OtherPhone()) {
            other.command("tap btnLogin");
            other.command("type txtLoginUser gina");
            other.command("type txtLoginPassword secret12");
            other.command("tap btnLogin");
            assertTrue(phone.waitFor(() -> phone.dialog() != null, 30000));
            // The dialog's message view is compared with the app's duplicate-login string, looked
            // up through the top activity.
            assertEquals(phone.top().getString(R.string.duplicate_login_popup),
                    ((TextView) phone.find("message")).getText().toString());
            // startsWith checks that the second phone's screen text opens with the room-list
            // header.
            assertTrue(other.waitFor("== VideoRoomsListActivity", 20000).startsWith("== VideoRoomsListActivity"));
        }
    }
}
