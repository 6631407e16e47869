/*
 * Logs hank in, then flips the autostart row in main settings and the chat beep row in sound
 * settings. It leaves both screens and reopens them to check that the changes were kept. The
 * checked helper reads a row's checkbox state from the drawable resource behind its background,
 * not from a checked flag. The autostart change is also read straight from the fringprefs
 * preferences.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;

import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.playgrounds.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 41: change settings; a changed setting is kept and read back. */
@RunWith(RobolectricTestRunner.class)
public class MainSettingsActivityTest {
    /**
     * Row positions in the main settings list; the test taps by index, so these must follow that
     * list's order.
     */
    private static final int SOUNDS = 1, AUTOSTART = 2;
    /** SoundSettingsActivity's rows: phone beep, chat beep, ... */
    private static final int CHAT_BEEP = 1;

    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("hank", "secret8", "Hank");
    });

    /**
     * Builds the row's view from the adapter instead of reading an on-screen child, so it works
     * for any row position. A row counts as checked only if its background was created from
     * and_checkbox.
     */
    private static boolean checked(Phone phone, int row) {
        AdapterView<?> list = (AdapterView<?>) phone.find("lvSettings");
        return shadowOf(list.getAdapter().getView(row, null, list).findViewById(R.id.ivSettingsCheckBox).getBackground())
                .getCreatedFromResId() == R.drawable.and_checkbox;
    }

    @Test
    public void toggledSettingsAreKept() {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("btnLogin");
        phone.type("txtLoginUser", "hank");
        phone.type("txtLoginPassword", "secret8");
        phone.tap("btnLogin");
        assertTrue(phone.waitFor(() -> phone.top() instanceof VideoRoomsListActivity, 20000));

        phone.menuItem("Settings");
        assertTrue(checked(phone, AUTOSTART));
        phone.tapItem("lvSettings", AUTOSTART);
        assertFalse(checked(phone, AUTOSTART));
        // what the boot receiver reads
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("fringprefs", 0).getBoolean("autostart", true));

        phone.tapItem("lvSettings", SOUNDS);
        assertEquals(SoundSettingsActivity.class, phone.top().getClass());
        assertTrue(checked(phone, CHAT_BEEP));
        phone.tapItem("lvSettings", CHAT_BEEP);
        // The two backs leave sound settings and then main settings, so reopening builds fresh
        // lists from the stored values.
        phone.back();
        phone.back();

        phone.menuItem("Settings");
        assertFalse(checked(phone, AUTOSTART));
        phone.tapItem("lvSettings", SOUNDS);
        // Both rows must still read unchecked after reopening.
        assertFalse(checked(phone, CHAT_BEEP));
    }
}
