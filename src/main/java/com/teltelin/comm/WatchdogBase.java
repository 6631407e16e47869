/*
 * Monitors the connection by pinging. A scheduler runs the ping task, and sendPing() queues a ping
 * message and waits up to 10 s under a wake lock for setPingReply() to record a reply. Two missed
 * pings in one sendPing() call, with isAuthenticated() false, notify this object's observers.
 * pause2() and resume2() stop and restart the scheduling, and an active conversation shortens the
 * interval to 15 s.
 */
package com.teltelin.comm;

import android.content.Context;
import android.os.PowerManager;

import com.teltelin.Application;
import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.comm.message.WatchdogPingMessage;
import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.util.Observable;

public abstract class WatchdogBase extends Observable implements ConversationListener
{
	private PingReplyListener pingReplyObserver;
    protected TeltelinConnectionManager connectionManager;
    MessageListener messageSender;
    private MessageDispatcher messageBus;
    /**
     * A partial wake lock keeps the CPU running; it is held only while waiting for a ping reply.
     */
    PowerManager.WakeLock wakeLock;
    private Runnable pingTask;
    private PingScheduler scheduler;

    /**
     * Starts true. While it is set, conversation changes are dropped and ping results are
     * discarded.
     */
    protected boolean paused;
    protected boolean conversationActive;
    boolean pingReplyReceived;
    /**
     * True between the first and second ping of a sendPing() call; it is reset on success and
     * after a failure is reported.
     */
    boolean pingFailedOnce;
    Object pingLock;

    protected abstract int getPingIntervalMs();

//-------------------------------------- Object functions --------------------------------------
    public WatchdogBase(TeltelinConnectionManager connectionManager, MessageListener messageSender, MessageDispatcher messageBus, PingScheduler scheduler)
    {
    	this.pingLock = new Object();
    	this.pingReplyObserver = new PingReplyListener(this);
    	this.conversationActive = false;
		this.pingFailedOnce = false;
        this.pingReplyReceived = false;
        LogManager.logger.verbose("WatchdogBase: C'tor()");

        this.pingTask = new WatchdogPingTask(this);
        this.connectionManager = connectionManager;
        this.messageSender = messageSender;
        this.messageBus = messageBus;
        this.scheduler = scheduler;

        this.messageBus.addDestination(MessageType.WATCHDOG_REPLY, this.pingReplyObserver);
        
        //Create a new power manager
        this.paused = true;
		PowerManager powerManager = (PowerManager)Application.getInstance().getAppContext().getSystemService(Context.POWER_SERVICE);
		this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Watchdog lock");
    }
    
    public final void destroy2()
	{    	
		LogManager.logger.verbose("WatchdogBase: destroy()");
		//Cancel any pending pings
		this.pause2();
		//Remove from the message bus
		this.messageBus.removeDestination(MessageType.WATCHDOG_REPLY, this.pingReplyObserver);
        //Remove from the alarm manager
        this.scheduler.unregister();
	}
    
    /**
     * setPingReply(false) also notifies pingLock, so a sendPing() that is waiting wakes early,
     * sees paused and returns without reporting anything.
     */
    public final synchronized void pause2()
    {
        LogManager.logger.verbose("WatchdogBase: pause() +");
        
        this.paused = true;
        this.conversationActive = false;
        LogManager.logger.verbose("WatchdogBase: cancelScheduledPing() +");
        //Cancel any pending ping
        this.scheduler.cancel();
       	//Reset the ping state 
      	this.setPingReply(false);
    }
    
    /**
     * Schedules at the normal interval; conversationActive is false after any pause.
     */
    public final synchronized void resume2()
	{
		LogManager.logger.verbose("WatchdogBase: resume() +");
		this.paused = false;
		this.schedulePing2(this.getPingIntervalMs());
	}
    
//-------------------------------------- ConversationListener functions --------------------------------------
    
    @Override
    public final synchronized void onConversationChanged(boolean conversationActive)
	{
		// Acts only when not paused and the value actually changes. For example, true reschedules
		// at 15000 ms and false at getPingIntervalMs(). While paused, the new value is not stored.
		LogManager.logger.verbose("WatchdogBase: onConversation(" + conversationActive + ") +");

		//Check if there is a change to the current state
		if(this.conversationActive != conversationActive)
		{
			//If the watchdog is not active then we do not need to handle a change to the conversation state
			if( ! paused)
			{
				//Update the state
				this.conversationActive = conversationActive;
				
				//Update the ping scheduling
				if(this.conversationActive)
				{
					this.schedulePing2(15000);
				}
				else
				{
					this.schedulePing2(this.getPingIntervalMs());
				}
			}
		}
	}
	
//-------------------------------------- Object functions --------------------------------------
	
	protected final void schedulePing2(int delayMs)
	{
		LogManager.logger.verbose("WatchdogBase: schedulePing() +");
		//Schedule the next ping
		this.scheduler.schedule(this.pingTask, delayMs);
		
		//Log
		LogManager.logger.debug("WatchdogBase: scheduled next ping in " + String.valueOf(delayMs) + "ms" );
	}
	
	/**
	 * Hook for subclasses; the base version marks this object changed and notifies observers with
	 * no argument.
	 */
	protected void onPingFailed()
	{
		LogManager.logger.debug("WatchdogBase: Ping failed");
		
		//Notify the observers
        this.setChanged();
        this.notifyObservers();        
	}
	
	protected void onPingSucceeded()
	{
		LogManager.logger.debug("WatchdogBase: Successful ping");
	}
	
	/**
	 * Taking pingLock lets the call wake a waiting ping at once; notify() wakes only one waiter.
	 */
	protected final void setPingReply(boolean state)
	{
		synchronized(pingLock)
		{
			this.pingReplyReceived = state;
			pingLock.notify();
		}
	}
	
	//Sends a ping and waits for the reply; a second ping is tried before reporting a failure
	void sendPing() throws IOException
	{
		// Sends at most two pings per call. A reply or isAuthenticated() on either ping counts as
		// success, the first miss loops once more, and a second miss falls through to
		// onPingFailed().
		while(true)
		{
			LogManager.logger.debug("WatchdogBase: Sending ping...");
			this.pingReplyReceived = false;
			this.messageSender.onMessage(new WatchdogPingMessage());
			ConnectionControl activityMonitor = this.connectionManager.getConnection();
			// With no connection the ping is still queued, but nothing is waited for or reported.
			if(activityMonitor == null)
			{
				return;
			}
			// clears the read activity flag, so only a read after this ping counts
			activityMonitor.connect();
			synchronized(this.pingLock)
			{
				try
				{
					System.currentTimeMillis();
					this.wakeLock.acquire();
					LogManager.logger.debug("WatchdogBase: Waiting for ping reply...");
					// The reply may already have arrived between the send and taking the lock, in
					// which case the wait is skipped.
					if( ! this.pingReplyReceived)
					{
						// Ends on a notify from setPingReply() or after 10 s, whichever comes
						// first; the flag is read again afterwards in either case.
						this.pingLock.wait(10000L);
					}
					this.wakeLock.release();
				}
				catch(Throwable ex)
				{
					// Any Throwable from acquire, wait or release, including an interrupt, is
					// rethrown as an unchecked IllegalMonitorStateException.
					throw new IllegalMonitorStateException();
				}
			}
			// A pause during the wait suppresses both the success and failure handling.
			if(this.paused)
			{
				LogManager.logger.verbose("WatchdogBase: Watchdog is paused ignoring the result(" + String.valueOf(this.pingReplyReceived) + ") of the ping");
				return;
			}
			if(this.pingReplyReceived || activityMonitor.isAuthenticated())
			{
				LogManager.logger.debug("WatchdogBase: GotPingReply=" + this.pingReplyReceived + ",MonitorNetworkActivityStatus=" + activityMonitor.isAuthenticated());
				this.pingFailedOnce = false;
				this.onPingSucceeded();
				return;
			}
			if(this.pingFailedOnce)
			{
				break;
			}
			LogManager.logger.error("WatchdogBase: Ping #1 failed. Pinging #2...");
			this.pingFailedOnce = true;
		}
		LogManager.logger.error("WatchdogBase: Ping #2 failed. Notifying..");
		this.pingFailedOnce = false;
		this.onPingFailed();
	}
	
	/**
	 * Each call starts another WatchdogReadThread, named after the calling thread's id.
	 */
	public synchronized void start()
	{
		Thread thread = new WatchdogReadThread(this);
		thread.setName("WD_" + java.lang.Thread.currentThread().getId());
		thread.start();
	}
}
