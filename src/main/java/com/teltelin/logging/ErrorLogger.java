/*
 * Logger that ignores verbose, debug and info, sends warnings to logcat, and turns each error into
 * a report. A report takes the next slot of a ring of 50 files under playgrounds_errors on
 * external storage. It holds the device model, app version, message, the current stack trace and a
 * logcat dump, and it posts a notification that opens ErrorReporterActivity. The slot index is
 * kept in errors.idx so numbering continues across restarts.
 */
package com.teltelin.logging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import com.teltelin.Application;
import com.teltelin.Constants;
import com.teltelin.DeviceDetector;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.ErrorReporterActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class ErrorLogger implements Logger
{
    /**
     * Guards errorIndex and the index file so concurrent reports get distinct slots.
     */
    private Object lock = new Object();
    private Integer errorIndex = 0;
    private String errorDirPath = Environment.getExternalStorageDirectory() + "/playgrounds_errors/";
    private File indexFile;
    private File errorDir ;
    /**
     * Obtained on the first report and kept.
     */
    private NotificationManager notificationManager; 
    
    public ErrorLogger() {
        errorDir = new File(errorDirPath);
        errorDir.mkdirs();
        indexFile = new File(errorDirPath + "errors.idx");
        if (indexFile.exists())
        {
            FileReader fr;
            try 
            {
                fr = new FileReader(indexFile);
                try 
                {
                    // read returns a single character, which holds the whole index because the
                    // index never exceeds 49; an empty file yields -1, which the next report turns
                    // into 0.
                    errorIndex = fr.read();
                    fr.close();
                } 
                catch (IOException e) 
                {
                    Log.e("playgrounds", "ErrorLogger: failed to read index file " + e.toString());
                }
            } 
            catch (FileNotFoundException e) 
            {
                Log.e("playgrounds", "ErrorLogger: failed to open index file " + e.toString());
            }
        }

        // Resets the shared notification badge count whenever a logger is built.
        LogManager.notificationCount = 0;
    }

    public void verbose( final String message ) {
    }

    public void debug( final String message ) {
    }

    public void info( final String message ) {
    }

    /**
     * Logged without the thread prefix and without producing a report.
     */
    public void warn( final String message ) {
        Log.w("playgrounds", message);
    }

    public void error( final String message ) {
        Log.e("playgrounds", message);
        reportError( message );
    }

    @Override
    public void debugDetailed( final String message ) {
    }

    @Override
    public void debugTrace( final String message ) {
    }

    protected final void reportError( final String message ) {
        int errorId;
        
        synchronized (lock)
        {
            // Example: index 49 becomes 50 % 50 = 0, so errorlog0.log is overwritten next.
            errorIndex ++;
            errorIndex = errorIndex % 50;
            errorId = errorIndex;
            try 
            {
                errorDir.mkdirs();
                FileWriter fw;
                fw = new FileWriter(indexFile);
                // write(int) stores the index as one character, matching the single read in the
                // constructor.
                fw.write(errorIndex);
                fw.close();
            } 
            catch (IOException e) 
            {
                Log.e("playgrounds", "ErrorLogger: failed to open index file " + e.toString());
                // If the index cannot be saved, no log file or notification is produced for this
                // error.
                return;
            }
        }
        
        Log.d("playgrounds", "ErrorLog:reportError errorId=" + errorId);
        long timeMillis = System.currentTimeMillis();
        // The millisecond part of the timestamp, appended after the seconds.
        long sec = timeMillis % 1000;
        String msg = DateFormat.format("MM/dd/yy kk:mm:ss", timeMillis).toString();
        msg = msg +"." + sec + " [" + Thread.currentThread().getName() + "] ERROR: " + message;
        writeErrorLog(msg, errorId);

        // Report files are written on every API level; only the notification needs level 4 or
        // above.
        if (DeviceDetector.getApiLevel() >= 4) 
        {
            if (notificationManager == null)
            {
                notificationManager = (NotificationManager) Application.getInstance().getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Without a notification service the report file still exists, but no notification
                // is shown.
                if (notificationManager == null)
                {
                    return;
                }
            }
            
            final Intent uiIntent = new Intent( Application.getInstance().getAppContext(), ErrorReporterActivity.class );
            // Required because the activity is started from the application context rather than
            // from an activity.
            uiIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            
            // Set up the notification
            Context context = Application.getInstance().getAppContext();
            // FLAG_UPDATE_CURRENT reuses one PendingIntent across reports.
            PendingIntent contentIntent = PendingIntent.getActivity( context, 0,
                    uiIntent, PendingIntent.FLAG_UPDATE_CURRENT );
            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.warning_icon,
                    "A Nova error report was generated", when);
            notification.setLatestEventInfo(context, "Nova Error Report",
                    message, contentIntent);
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // The count is shared through LogManager and locked on its class. Because every report
            // uses notification id 404, each one replaces the last and shows the running count.
            synchronized (LogManager.class)
            {
                LogManager.notificationCount++;
                notification.number = LogManager.notificationCount;
            }
            // Use the Notification Manager to deliver the notification
            notificationManager.notify(404, notification);
        }       
    }
    
    /**
     * Writes one report file and returns its Uri, or Uri.EMPTY when the file cannot be opened.
     */
    private Uri writeErrorLog(final String logMessage, final int errId) {
        final PrintStream logStream;
        final File errorLogFile;
        
        try {
            // Opened without append, so a reused slot loses its previous contents.
            errorLogFile = new File(errorDirPath + "errorlog" + errId + ".log");
            logStream = new PrintStream( new FileOutputStream( errorLogFile, false ) );
        } 
        catch (FileNotFoundException e) {
            Log.e("playgrounds", "ErrorLogger: failed to open errorlog "+ e.toString());
            
            return Uri.EMPTY;
        }
        logStream.println("Info\n====");
        logStream.println("Device: " + android.os.Build.MODEL);
        logStream.println("App Version: " + Constants.getVersionName());
        logStream.println("\nLog Message\n===========");    
        logStream.println(logMessage);        
        logStream.println("\nStack\n=====");
        // A new exception captures the stack at this point, showing how reportError was reached.
        new Exception().printStackTrace(logStream);
        logStream.println("\nLogcat\n======");    
        dumpLogcat( logStream );    
        logStream.close();
        
        return Uri.fromFile(errorLogFile);
    }
    
    /**
     * Copies the device log buffer into the report line by line, up to 20000 lines.
     */
    private static void dumpLogcat(final PrintStream printStream)
    {   
        String s; 
        BufferedReader in = null;
        final int maxCount=20000;
        int count=0;
        Process logcatProcess = null;
        try {
            // -d dumps the current buffer and exits, so the read loop reaches end of stream.
            logcatProcess = Runtime.getRuntime().exec("logcat -v time -d");
            in = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));
        } catch (IOException e) {
            Log.e("playgrounds", "ErrorLogger: dumpLogcat failed " + e.toString());
            if (in != null) { try { in.close(); } catch (IOException e1) { } }
            return;
        }

        try 
        {
            do
            {
                // The counter is checked before each read; the 20001st iteration closes the reader
                // and returns without reading.
                if (count++ < maxCount)
                {
                    s = in.readLine();
                    if (s != null)
                    {
                        printStream.println(s);
                    }
                    else
                    {
                        break;
                    }
                }
                else
                {
                    in.close();
                    return;
                }
            }while(true);
        } 
        catch (IOException e)
        {
            Log.e("playgrounds", "ErrorLogger: dumpLogcat failed " + e.toString());
        }
        finally
        {
            if (in != null) { try { in.close(); } catch (IOException e1) { } }
            // Ends the logcat process on every exit path after it started, including the line cap.
            if (logcatProcess != null) { logcatProcess.destroy(); }
        }
    }
}
