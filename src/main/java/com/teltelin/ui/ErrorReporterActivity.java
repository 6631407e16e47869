/*
 * Lets the user send the error report files found in a playgrounds_errors directory on external
 * storage. updateReportsList deletes files modified no later than the last sent time stored in
 * shared preferences, and keeps the Uris and newest time of the rest. sendReports records that
 * time as sent and opens a chooser with the kept files attached. Both helpers are static and work
 * through the activity's package-visible fields.
 */
package com.teltelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;

import com.teltelin.Application;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ErrorReporterActivity extends Activity
{

    /**
     * Collects the reports newer than the last sent one and deletes the older ones.
     */
    static void updateReportsList(ErrorReporterActivity activity)
    {
        // Reset so the newest time is recomputed only from files kept in this pass; if no file is
        // kept it stays 0.
        activity.lastReportTime = 0;
        long prevReportSentTime = Application.getInstance().getSharedPreferences().getLong("last_error_report_time", 0);
        LogManager.logger.warn("ErrorReporterActivity:updateReportsList prevReportSentTime=" + new Date(prevReportSentTime));
        activity.reportDirectory = Environment.getExternalStorageDirectory() + "/playgrounds_errors/";
        File dir = new File(activity.reportDirectory);
        activity.reportUris = new ArrayList();
        if (dir.exists())
        {
            File[] files = dir.listFiles(new LogFileFilter(activity));
            for (int i = 0; i < files.length; i++)
            {
                long lastModified = files[i].lastModified();
                // A file modified at or before the stored time counts as sent and is removed. For
                // example, a stored 1000 deletes a file from 1000 and keeps one from 1001.
                if (lastModified <= prevReportSentTime)
                {
                    LogManager.logger.warn("ErrorReporterActivity:updateReportsList deleting file " + files[i].getName()
                            + " lastModified=" + new Date(lastModified));
                    files[i].delete();
                }
                else
                {
                    activity.reportUris.add(Uri.fromFile(files[i]));
                    if (lastModified > activity.lastReportTime)
                    {
                        activity.lastReportTime = lastModified;
                    }
                }
            }
            LogManager.logger.warn("ErrorReporterActivity:updateReportsList newLastModified=" + new Date(activity.lastReportTime)
                    + " mReportURIs: " + activity.reportUris.toString());
        }
    }

    /**
     * Sends the collected reports, if the platform supports sending multiple attachments.
     */
    static void sendReports(ErrorReporterActivity activity)
    {
        String action = "";
        try
        {
            // Reading the constant by reflection leaves action empty where the field does not
            // exist, and an empty action skips sending entirely.
            action = (String) Intent.class.getField("ACTION_SEND_MULTIPLE").get(null);
        }
        catch (IllegalArgumentException | SecurityException | IllegalAccessException | NoSuchFieldException e)
        {
            // Not available on this platform
        }
        if (action.length() > 0)
        {
            SharedPreferences.Editor editor = Application.getInstance().getSharedPreferences().edit();
            // The time is saved before the chooser opens, so the listed files count as sent on the
            // next update whether or not the user finishes sending.
            editor.putLong("last_error_report_time", activity.lastReportTime);
            editor.commit();
            Intent intent = new Intent(action);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, activity.reportUris.size() + " report files attached");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Example App Error Reports");
            // Attaches the Uris from the latest updateReportsList, which must have run first.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, activity.reportUris);
            activity.startActivity(Intent.createChooser(intent, "Send Error Reports using:"));
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_reporter);

        Button sendReport = (Button) findViewById(R.id.ButtonSendReport);
        sendReport.setOnClickListener(new ReportButtonListener(this));
    }

    /**
     * Newest modification time among the kept reports; sendReports saves it as the last sent time.
     */
    long lastReportTime = 0;
    ArrayList reportUris;
    String reportDirectory;
}
