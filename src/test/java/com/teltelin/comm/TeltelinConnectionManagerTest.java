package com.teltelin.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.teltelin.Phone;
import com.teltelin.playgrounds.R;
import com.teltelin.stubs.StubServer;
import com.teltelin.ui.VideoRoomsListActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TeltelinConnectionManagerTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start();
        server.addUser("dave", "secret12", "Dave");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static int headerIcon(Phone phone) {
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

        server.stop();
        assertTrue(phone.waitFor(() -> headerIcon(phone) == R.drawable.header_logo_reconnected, 10000));
        server.start();
        assertTrue(phone.waitFor(() -> headerIcon(phone) == R.drawable.header_logo, 30000));
    }
}
