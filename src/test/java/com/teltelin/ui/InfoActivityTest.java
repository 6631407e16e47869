/*
 * Opens the diagnostics screen by typing the code as the password on the login form; the stub
 * server has no accounts because none is needed. Picking Normal under Application Logs must raise
 * a toast and store activate_log in the app's preferences. Picking Show under Video Stats must
 * turn on the static LogSettings.loggingEnabled flag.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltelin.Application;
import com.teltelin.LogSettings;
import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 43: the hidden diagnostics screen, opened by a code typed on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    @Rule
    public final ServerRule stubs = new ServerRule(accounts -> { });

    @Test
    public void theInfoCodeOpensDiagnosticsWhoseItemsSetTheLogModeAndVideoStats() {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("btnLogin");
        phone.type("txtLoginPassword", "*4826#");
        phone.tap("btnLogin");
        assertEquals(InfoActivity.class, phone.top().getClass());
        assertTrue(phone.screen(), phone.screen().contains("\"Download Id\""));

        phone.tapItem("list", 6); // Application Logs
        phone.tapItem("select_dialog_listview", 1); // Normal
        // The double spaces belong to the app's toast text and must match exactly.
        assertEquals("Log  enabled ", ShadowToast.getTextOfLatestToast());
        assertTrue(Application.getInstance().getSharedPreferences().getBoolean("activate_log", false));

        phone.tapItem("list", 7); // Video Stats
        phone.tapItem("select_dialog_listview", 0); // Show
        // The flag is read directly as a static field, not from a stored preference.
        assertTrue(LogSettings.loggingEnabled);
    }
}
