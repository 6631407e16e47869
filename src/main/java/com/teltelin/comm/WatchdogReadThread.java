package com.teltelin.comm;

import com.teltelin.logging.LogManager;

import java.io.IOException;

/**
 * Thread that runs the watchdog's receive handler.
 */
final class WatchdogReadThread extends Thread
{
    private WatchdogBase watchdog;

    WatchdogReadThread(WatchdogBase watchdog)
    {
        super();
        this.watchdog = watchdog;
    }

    public final void run()
    {
        try
        {
            this.watchdog.sendPing();
        }
        catch (IOException e)
        {
            // An IOException from sendPing ends this thread after logging; nothing here restarts
            // receiving.
            LogManager.logger.warn("WatchdogBase: sendPing: " + e.toString());
            e.printStackTrace();
        }
    }
}
