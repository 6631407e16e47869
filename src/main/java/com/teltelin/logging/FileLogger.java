/*
 * Copies the live logcat stream into playgroundslog on external storage. start opens the file for
 * appending, launches a continuous logcat process and hands both streams to a LogcatReader thread
 * named Logger. stop interrupts that thread and then closes the reader, the writer and the
 * process, in that order. A non-null logcatReader marks a running logger, so repeated start calls
 * do nothing.
 */
package com.teltelin.logging;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileLogger {

    /**
     * Package-visible so LogcatReader can write and read through these fields.
     */
    BufferedWriter logWriter;
    BufferedReader logcatReader;
    private Process logcatProcess;
    private Thread readerThread;

    public FileLogger()  {
    }

    public final void start()
    {
        if (logcatReader == null)
        {
            String sdCardState = Environment.getExternalStorageState();
            // Without mounted external storage, only a warning is logged and nothing starts.
            if (sdCardState.equals(android.os.Environment.MEDIA_MOUNTED) == false)
            {
                Log.w("nova", "Log collector disabled. External storage state=" + sdCardState);
            }
            else
            {
                String path;
                File sdCardFile = Environment.getExternalStorageDirectory();
                if(sdCardFile == null)
                {
                    Log.e("nova", "Failed to get the external storage path");
                    return;
                }
                path = sdCardFile.getAbsolutePath() + "/playgroundslog";

                Log.i("nova", "Log path:" + path);

                try {
                    // Appends to any existing log; the 4 KB buffer means lines reach the file in
                    // batches.
                    logWriter = new BufferedWriter(new FileWriter(path, true), 4 * 1024);
                } catch (IOException e) {
                    Log.e("nova", "FileLogger: File can't be opened! " + e.toString());
                    e.printStackTrace();
                    return;
                }

                try {                    
                    // No -d option, so logcat keeps streaming until the process is destroyed.
                    logcatProcess = Runtime.getRuntime().exec("logcat -v time");
                } catch (IOException e) {
                    Log.i("nova", "error creating logcat process: " + e.toString());
                    e.printStackTrace();
                    // Closing and nulling the writer leaves no half-started state, so a later
                    // start retries from scratch.
                    try {
                        logWriter.close();
                    } catch (IOException closeError) {
                        Log.i("nova", "error closing file writer: " + closeError.toString());
                    }
                    logWriter = null;
                    return;
                }

                logcatReader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()), 4 * 1024);

                // Started last, after both streams exist, because the thread reads them through
                // this object.
                readerThread = new LogcatReader( this );
                readerThread.setName("Logger");
                readerThread.start();
            }            
        }
    }

    public final void stop()
    {
        
        if (logcatReader != null)
        {
            readerThread.interrupt();
            try 
            {
                // Closing the reader after the interrupt releases the stream the thread reads
                // from.
                logcatReader.close();
            } 
            catch (IOException e) 
            {
                Log.i("nova", "error closing reader: " + e.toString());
                e.printStackTrace();
            }
            logcatReader = null;
        }
        
        if(logWriter != null)
        {
            try 
            {
                logWriter.close();
                logWriter = null;
            } 
            catch (IOException e)
            {
                Log.i("nova", "error closing file writer: " + e.toString());
                e.printStackTrace();
            }
        }

        if (logcatProcess != null)
        {
            // Ends the logcat child process so it does not outlive the logger.
            logcatProcess.destroy();
            logcatProcess = null;
        }
    }
}
