/*
 * Logs in automatically with saved credentials, then stops the class's stub server. The header
 * icon must switch to the reconnected logo within 10 s, and back to the normal logo within 30 s of
 * the server restarting. headerIcon compares drawable resource ids, not pixels.
 */
package com.teltelin.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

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
public class TeltelinConnectionManagerTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("dave", "secret12", "Dave");
    });

    private static int headerIcon(Phone phone) {
        // getCreatedFromResId is Robolectric's record of the resource a drawable came from. The
        // current top activity is read on each call, so polling follows screen changes.
        return shadowOf(((ImageView) phone.top().findViewById(R.id.header_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aDroppedLinkIsShownAndReconnects() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("TeltelinStart", 0).edit()
                .putString("userName", "dave").putString("password", "secret12").commit();
        Phone phone = new Phone();
        phone.launch();
        phone.waitFor(() -> phone.top() instanceof VideoRoomsListActivity, 20000);
        assertEquals(R.drawable.header_logo, headerIcon(phone));

        // The server is started again below before the test ends, because the class rule stops it
        // only once, after all tests.
        stubs.server.stop();
        assertTrue(phone.waitFor(() -> headerIcon(phone) == R.drawable.header_logo_reconnected, 10000));
        stubs.server.start();
        assertTrue(phone.waitFor(() -> headerIcon(phone) == R.drawable.header_logo, 30000));
    }
}
