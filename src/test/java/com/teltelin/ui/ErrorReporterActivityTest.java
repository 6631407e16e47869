/*
 * Runs the app in Robolectric against stub servers. Logs are switched on through the diagnostics
 * screen before login. The stub server is then stopped while the app is logged in, which makes the
 * app post notification 404, and the test follows that notification to the report screen. The send
 * button's result is checked twice: through the toast's report count, and through the outgoing
 * intent whose nested ACTION_SEND_MULTIPLE carries the report files. logInWithLogsOn is shared
 * with ErrorReportsDeletedTest, so the step order it taps is relied on there too.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.teltelin.Phone;
import com.teltelin.ServerRule;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 42: with logs on, an error the app logs becomes a report that the report screen sends. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReporterActivityTest {
    @Rule
    public final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice");
    });

    /** From the app's launch: logs turned on (Normal) at the login screen, then alice logged in. */
    static Phone logInWithLogsOn() {
        // Package-visible and static so ErrorReportsDeletedTest can reuse it. The code typed as
        // the password, followed by the second btnLogin tap, opens InfoActivity rather than
        // logging in, as InfoActivityTest checks.
        Phone phone = new Phone();
        phone.launch();
        phone.tap("btnLogin");
        phone.type("txtLoginPassword", "*4826#");
        phone.tap("btnLogin");
        // These positions must match InfoActivity's list and dialog order; if those lists change,
        // the taps pick another item.
        phone.tapItem("list", 6); // Application Logs
        phone.tapItem("select_dialog_listview", 1); // Normal
        // Back leaves the diagnostics screen for the login form, where the real credentials are
        // then typed.
        phone.back();
        phone.type("txtLoginUser", "alice");
        phone.type("txtLoginPassword", "secret1");
        phone.tap("btnLogin");
        // The wait's result is not asserted, so a slow login shows up only as a failure in a later
        // step.
        phone.waitFor(() -> phone.top() instanceof VideoRoomsListActivity, 15000);
        return phone;
    }

    @Test
    public void anErrorLeavesAReportThatTheReportScreenSendsAsAttachments() throws Exception {
        Phone phone = logInWithLogsOn();
        NotificationManager manager = (NotificationManager) phone.top().getSystemService(Context.NOTIFICATION_SERVICE);
        // Checked before the server stops, so the later notification can be tied to the lost
        // connection and not to the login.
        assertNull("a login alone reports no error", shadowOf(manager).getNotification(404));
        stubs.server.stop(); // the servers go while the app is logged in

        phone.tapNotification(404);
        assertEquals(ErrorReporterActivity.class, phone.top().getClass());
        phone.tap("ButtonSendReport");

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("Found [1-9][0-9]* Reports"));
        // The last intent sent outside the app wraps the real send intent in EXTRA_INTENT, so the
        // inner one is the one checked.
        Intent send = phone.outside().get(phone.outside().size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertFalse(files.isEmpty());
        // Only the first attachment is read; its EXTRA_STREAM Uri is used as a file path, and the
        // report must hold an ERROR: line from the logged failure.
        String report = new String(Files.readAllBytes(new File(files.get(0).getPath()).toPath()));
        assertTrue(report, report.contains("ERROR: "));
    }
}
