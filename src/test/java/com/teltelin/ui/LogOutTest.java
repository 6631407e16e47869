/*
 * Logs erin in automatically from saved TeltelinStart preferences. It opens settings, taps the row
 * whose item type is 103 and confirms the dialog. Afterwards the account creation screen must be
 * on top, the stub server must report erin offline, and the saved userName must be gone.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.playgrounds.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogOutTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("erin", "secret12", "Erin");
    });

    @Test
    public void loggingOutForgetsTheAccountAndLeadsBackToTheAccountScreen() {
        // commit writes synchronously, so the app sees the saved login when it launches.
        RuntimeEnvironment.getApplication().getSharedPreferences("TeltelinStart", 0).edit()
                .putString("userName", "erin").putString("password", "secret12").commit();
        Phone phone = new Phone();
        phone.launch();
        phone.waitFor(() -> phone.top() instanceof VideoRoomsListActivity, 20000);
        phone.menuItem(phone.top().getString(R.string.menu_settings));
        assertEquals(MainSettingsActivity.class, phone.top().getClass());

        // The row is found by item type through the helper below, which is the same lookup
        // ExitDialogListenerTest uses.
        phone.tapItem("lvSettings", position((ListView) phone.find("lvSettings"), 103));
        // button1 is the confirmation dialog's positive button.
        phone.tap("button1");
        // The wait allows up to 20 seconds; the assertion after it reports the failure if that
        // time runs out.
        phone.waitFor(() -> phone.top() instanceof CreateAccount1Activity, 20000);
        assertEquals(CreateAccount1Activity.class, phone.top().getClass());
        // This is checked at once after the screen change, with no polling, unlike the exit test's
        // wait for offline.
        assertFalse(stubs.server.online("erin"));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("TeltelinStart", 0).contains("userName"));
    }

    /**
     * Returns the first adapter position whose ListItem type matches, and throws an AssertionError
     * naming the type when no row does.
     */
    static int position(ListView list, int type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ListItem) list.getAdapter().getItem(i)).getType() == type) {
                return i;
            }
        }
        throw new AssertionError("no setting " + type);
    }
}
