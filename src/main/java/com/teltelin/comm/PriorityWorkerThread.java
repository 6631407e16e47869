/*
 * Base thread that calls the subclass's doWork repeatedly until it is interrupted, after first
 * applying an Android thread priority if one was set. The priority must be set with
 * setThreadPriority before start. The loop ends on interruption, an InterruptedException or any
 * other exception from doWork, and each ending is logged.
 */
package com.teltelin.comm;

import android.os.Process;

import com.teltelin.logging.LogManager;

public abstract class PriorityWorkerThread extends Thread
{

    /**
     * Android priority value, where lower means higher priority; while it stays at the default,
     * run does not call setThreadPriority.
     */
    private int priority = Process.THREAD_PRIORITY_DEFAULT;

    public abstract void doWork() throws InterruptedException;

    @Override
    public void run()
    {
        try
        {
        	if (priority != Process.THREAD_PRIORITY_DEFAULT)
        	{
        		Process.setThreadPriority(priority);
        	}
        	
            LogManager.logger.info("WorkerThread:run priority" + priority);
            
            // Thread.interrupted clears the flag, so an interrupt() from another thread ends the
            // loop once the current doWork returns.
            while (!Thread.interrupted())
            {
                doWork();
            }
            
            LogManager.logger.debug("WorkerThread:run ending..");
        }
        catch (NullPointerException ex)
        {
        	ex.printStackTrace();
        	
            LogManager.logger.warn("WorkerThread: run: Ended with NullPointerException: " + ex.toString());
        }
        catch (InterruptedException ex)
        {
            LogManager.logger.verbose("WorkerThread: run: Ended with InterruptedException: " + ex.toString());
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        	
            LogManager.logger.warn("WorkerThread: run: Ended with exception: " + ex.toString());
        }

        LogManager.logger.debug("WorkerThread:run Finished");
    }
    
    public final void setThreadPriority(int pri)
    {
    	// Once the thread is alive, run has already applied the priority, so later changes are
    	// refused and only logged.
    	if (!isAlive())
    	{
    		priority = pri;
    	}
    	else
    	{
    		LogManager.logger.error("WorkerThread: setThreadPriority called after thread was started!");
    	}
    }

}
