/*
 * Pings the server through the watchdog base, lengthening the ping interval while pings succeed
 * and shortening and freezing it on failure. The interval starts at 2 minutes and grows in
 * 2-minute steps after enough successes, up to 15 minutes, where it locks. A failed ping, or three
 * connection errors, locks it one step lower. The lock holds until releaseIntervalLock is called.
 * A ConnectivityObserver follows the connection manager's state from construction until
 * stopWatchdog.
 */
package com.teltelin.comm;

import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.logging.LogManager;

import java.util.Observable;
import java.util.Observer;

/**
 *
 * Watchdog that pings the server and adapts the ping interval to
 * ping successes and failures.
 */
public final class VariableWatchdog extends WatchdogBase
{
    //current millis to sleep between watchdog messages
    private int intervalMillis;
    /**
     * From 2 minutes the steps run 4, 6, ..., 14 and then 15, since 14 plus 2 would pass the
     * maximum.
     */
    private final int initialIntervalMillis = 2 * 60 * 1000;
    private final int intervalStepMillis = 2 * 60 * 1000;
    private final int maxIntervalMillis = 15 * 60 * 1000;
    
    /**
     * The third connection error while unlocked locks the interval.
     */
    private final  int maxFailCount = 3;
    int failCounter;
    
    /**
     * Compared with successCounter, not failCounter: it is the number of successes needed to raise
     * the interval.
     */
    private final  int failThreshold = 3;
    private int successCounter;

    // follows the connection manager's state
    private Observer networkObserver = new ConnectivityObserver(this);
    
    boolean active = false;
    /**
     * While true, successful pings leave the interval unchanged.
     */
    boolean intervalLocked = false;    
    
	public VariableWatchdog(TeltelinConnectionManager owner, MessageListener replyListener, MessageDispatcher dispatcher, PingScheduler pingScheduler)
    {
        super( owner, replyListener, dispatcher, pingScheduler );

        intervalMillis = initialIntervalMillis;
        connectionManager.addObserver( networkObserver );
        
        //init idle state
        Observable o = owner;
        Object arg = owner.getState();
        // Passes the current state to the observer once, so it starts in step with the manager.
        networkObserver.update( o, arg );
    }

    protected final int getPingIntervalMs()
    {
        return intervalMillis;
    }
    
	public final synchronized void start()
    {
        if (paused)
        {
    		//watchdog is paused
    		LogManager.logger.warn( "Watchdog: runPinger: WD is paused. Not sending Ping.." );
        }
        else
        {
	        ConnectionControl connection = connectionManager.getConnection();
	        // Pings start only in CONNECTED state with a connection present; otherwise nothing is
	        // started.
	        boolean connected = connectionManager.getState() == LoginState.CONNECTED && connectionManager.getConnection() != null;
	        if( connected ) 
	        {
                // For a TcpConnection these are its read and write activity flags, so traffic
                // since the last clear restarts the success count.
                final boolean conOnline = connection.isAuthenticated();
                final boolean conOffline = connection.isOnline();
	            if( conOnline || conOffline ) {
	                successCounter = 0;
	                LogManager.logger.debug( "VariableWatchdog: Network activity is true SuccessCounter = " + successCounter );
	            }
	            
	            super.start();
	        }
        }
    }    

    
    protected final void onPingSucceeded()
    {
        // During a conversation the interval is held as it is.
        if( conversationActive == true ) 
        {
            LogManager.logger.debug( "VariableWatchdog: Ping Success: Watchdog is in call status the interval wont change" );
        }
        else if( !intervalLocked && connectionManager.getState() == LoginState.CONNECTED) 
        {
	        ConnectionControl connection = connectionManager.getConnection();
	        
	        // For a TcpConnection these two calls clear the read and write activity flags that
	        // start() checks.
	        connection.connect();
	        connection.disconnect();
	        
        	successCounter++;
        	if( successCounter >= failThreshold ) {

        	    failCounter = 0; // reset the fail counter
        	    
        	    if ( intervalMillis == maxIntervalMillis )
        	    {
        	        //oh, we finally made it 
        	        LogManager.logger.debug( "VariableWatchdog: Maximum has succeeded locking on " + intervalMillis );
        	        intervalLocked = true;
        	    }
        	    else {
        	        if ( ( this.intervalMillis + intervalStepMillis ) >= maxIntervalMillis ) 
        	        {
        	            this.intervalMillis = maxIntervalMillis;
        	        }
        	        else 
        	        {
        	            this.intervalMillis += intervalStepMillis;
        	        }
        	        
        	        LogManager.logger.debug( "VariableWatchdog: SuccessCounter="+successCounter+" . Increasing interval to "+intervalMillis );
        	        // Set to 1 rather than 0, so each later step needs two more successes: absent
        	        // resets, the first raise comes on the third success and the next on the
        	        // fifth.
        	        successCounter = 1; // reset as step counter
        	        
        	        // Reschedules with the new interval at once.
        	        schedulePing2( intervalMillis );
        	    }
        	}
        	else
        	{
        	    LogManager.logger.debug( "VariableWatchdog: SuccessCounter="+successCounter );
        	}
        }
        else
        {
            //if locked, we have nothing to do really
            LogManager.logger.debug( "VariableWatchdog: onPingSuccess: Watchdog is locked. current interval=" + intervalMillis );
        }
    }    
    
    
    protected final void onPingFailed()
    {
        LogManager.logger.warn("VariableWatchdog: onPingFailed: Locking ..");
        // Locks before the base failure handling runs.
        lockInterval();
        
        super.onPingFailed();
    }

    /*
     *  Counts a connection error and locks the interval once too many have occurred
     */
    final void onConnectionError()
    {
        if( !intervalLocked )
        {
            failCounter++;
            if( failCounter >= maxFailCount )
            {
                lockInterval();
            }
            else
            {
                LogManager.logger.debug( "VariableWatchdog: onConnectionError: FailsCounter=" + failCounter );
            }
        }
    }
    
    final void lockInterval()
    {
        this.intervalLocked = true;
        // Example: 6 minutes becomes 4, while at 2 minutes the interval stays, since 0 would fall
        // below the starting value.
        if( this.intervalMillis - intervalStepMillis >= initialIntervalMillis )
        {
            this.intervalMillis -= intervalStepMillis;
            LogManager.logger.debug( "VariableWatchdog: lockInterval: FailsCounter="+failCounter+" . Decreasing interval to "+intervalMillis );
        }
        else
        {
            LogManager.logger.debug( "VariableWatchdog: lockInterval: FailsCounter="+failCounter+" .  but current interval("+intervalMillis+") can not be decreased below the minimum" );
        }
    
        failCounter = 0;
    }
    
    /*
     *  Unlocks the interval and clears the fail count, so the interval adapts again after the
     *  next connect
     */
    static void releaseIntervalLock(VariableWatchdog watchdog)
    {
        // The interval and successCounter are left as they are.
        watchdog.intervalLocked = false;
        watchdog.failCounter = 0;
    }

    /*
     *  Stops the watchdog state machine and releases the event handlers
     */
    public final void stopWatchdog(){
        // The base teardown runs before the observer is removed.
        super.destroy2();
    	
    	//remove the network state machine
    	connectionManager.deleteObserver( networkObserver );
    }
}
