/*
 * Starts the app with saved credentials so that it logs fred in without the login screen. It then
 * finds a settings row by its item type, taps it and confirms the dialog that appears. Finally it
 * checks that the activity stack is empty and that the stub server sees fred go offline.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogListenerTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("fred", "secret12", "Fred");
    });

    @Test
    public void exitingClosesTheAppAndTellsTheServer() {
        // commit, unlike apply, writes synchronously, so the credentials are stored before launch
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("TeltelinStart", 0).edit()
                .putString("userName", "fred").putString("password", "secret12").commit();
        Phone phone = new Phone();
        phone.launch();
        phone.waitFor(() -> phone.top() instanceof VideoRoomsListActivity, 20000);
        assertTrue(stubs.server.online("fred"));
        phone.menuItem(phone.top().getString(R.string.menu_settings));
        // The row is looked up by item type rather than by index, so a reordered settings list
        // still finds it.
        phone.tapItem("lvSettings", position((ListView) phone.find("lvSettings"), 108));
        assertEquals(phone.top().getString(R.string.exit_dlg_text), ((TextView) phone.find("message")).getText().toString());
        // button1 is the dialog's positive button.
        phone.tap("button1");
        assertNull(phone.top());
        // Going offline reaches the server asynchronously, so it is polled for up to five seconds.
        assertTrue(phone.waitFor(() -> !stubs.server.online("fred"), 5000));
    }

    /**
     * Linear scan over the adapter that returns the first position whose ListItem type matches.
     * For example, if type 108 sits at position 4, then 4 is returned. When no row has the type,
     * it throws an AssertionError that names the type instead of returning -1.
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
