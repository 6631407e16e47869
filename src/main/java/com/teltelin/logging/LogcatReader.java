/*
 * Worker thread body that copies one logcat line into the file logger's writer on each doWork
 * call, reading both streams from the FileLogger it was given.
 */
package com.teltelin.logging;

import android.util.Log;

import com.teltelin.comm.PriorityWorkerThread;

import java.io.IOException;

final class LogcatReader extends PriorityWorkerThread {
    private FileLogger fileLogger;

    LogcatReader( FileLogger fileLogger ) {
        this.fileLogger = fileLogger;
    }

    @Override
    public final void doWork() throws InterruptedException
    {
        try
        {
            String s = fileLogger.logcatReader.readLine();
            if (s != null)
            {
                fileLogger.logWriter.write( s );
                fileLogger.logWriter.newLine();
            }
        }
        catch(IOException e)
        {
            Log.i("nova", "error reading from logcat process: " + e.toString());
            e.printStackTrace();
            // A read failure is rethrown as InterruptedException, the only exception doWork
            // declares.
            throw new InterruptedException();
        }
    }
}
