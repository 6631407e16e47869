/*
 * Reuses ErrorReporterActivityTest's login to reach the report screen through notification 404.
 * The stub server is then restarted and the test waits for the app to reconnect, so that no new
 * error writes a report again. Only then are the reports folder and its files deleted and send
 * tapped. Deleting before reconnecting could let a fresh logged error recreate the folder and
 * break the zero count.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.teltelin.Application;
import com.teltelin.Phone;
import com.teltelin.ServerRule;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 42: a report screen opened after the user deleted the reports folder finds none. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportsDeletedTest {
    @Rule
    public final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice");
    });

    @Test
    public void theReportScreenFindsNoReportsWhenTheirFolderIsGone() throws Exception {
        Phone phone = ErrorReporterActivityTest.logInWithLogsOn();
        stubs.server.stop();
        phone.tapNotification(404);
        stubs.server.start(); // the link comes back, and no new error makes the folder again
        phone.waitFor(() -> Application.getInstance().getConnectionManager().isConnected(), 30000);

        // listFiles returns null when the folder does not exist, so this step relies on the
        // earlier error having created it.
        File reports = new File(Environment.getExternalStorageDirectory(), "playgrounds_errors");
        for (File report : reports.listFiles()) {
            report.delete();
        }
        // File.delete fails on a non-empty directory, which is why the files are removed first.
        reports.delete();
        phone.tap("ButtonSendReport");

        assertEquals("Found 0 Reports", ShadowToast.getTextOfLatestToast());
    }
}
