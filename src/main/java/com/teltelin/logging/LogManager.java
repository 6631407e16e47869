/*
 * Holds the process-wide logger and the optional file logger. A static block picks them from
 * Configuration.debugEnabled, and applyPreferences can later swap them based on the user's
 * settings.
 */
package com.teltelin.logging;

import android.content.SharedPreferences;

import com.teltelin.Configuration;

public final class LogManager
{
    /**
     * Running badge number for error notifications, incremented by ErrorLogger under this class's
     * lock and reset whenever an ErrorLogger is constructed.
     */
    public static int notificationCount = 0;
    private static boolean logDisabled = true;
    
    public static Logger logger = null;
    private static FileLogger fileLogger = null;
    static {

        if (Configuration.debugEnabled)
        {
            logger = new AndroidLogger();
            fileLogger = new FileLogger();
            fileLogger.start();
            logDisabled = true;
        }
        else
        {
            logger = new ErrorOnlyLogger();
            logDisabled = false;
        }    
    }

    public static void applyPreferences(final SharedPreferences settings) {
        final boolean activateLogs;
        final boolean defaultActivateLogs;
        
        // The activate_log setting overrides the build default only when it is stored; otherwise
        // debugEnabled decides.
        if ( settings.contains( "activate_log" ) )
        { 
            defaultActivateLogs = Configuration.debugEnabled;
            activateLogs = settings.getBoolean( "activate_log", defaultActivateLogs );
        }
        else
        {
            activateLogs = Configuration.debugEnabled;
        }
        
        if ( activateLogs )
        {
            logger = new AndroidLogger();
            if ( fileLogger == null )
            {
                fileLogger = new FileLogger();
            }
            // Calling start on a running file logger does nothing, because it checks its reader
            // first.
            fileLogger.start();
            logDisabled = false;
        }
        else
        {
            logger = new ErrorOnlyLogger();
            if ( fileLogger != null )
            {
                // Stopped and dropped, so re-enabling builds a fresh FileLogger.
                fileLogger.stop();
                fileLogger = null;
            }   
            logDisabled = true;
        }
        
        if ( settings.contains( "activate_file_log_in_call" ) )
        {
            // testMode changes only when this key is stored.
            Configuration.testMode = settings.getBoolean("activate_file_log_in_call", false );
        }            
        
    }

    public static void logException(final String str, final Throwable t)
    {
        logger.error("Exception:" + str + t.toString());
        t.printStackTrace();
    }
}
