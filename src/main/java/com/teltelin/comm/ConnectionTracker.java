/*
 * Measures connection attempts driven by the connection manager's state changes, and counts four
 * kinds of connection errors during each attempt. The constructor registers the tracker as an
 * observer. update() opens a tracking window on CONNECTING and closes it on any other state, while
 * the record methods are called from elsewhere to raise the counters. When a window closes after
 * more than five minutes, the four counts go to analytics. Shorter windows are dropped, and the
 * counters are zeroed either way.
 */
package com.teltelin.comm;

import com.teltelin.Application;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.logging.LogManager;

import java.util.Observable;
import java.util.Observer;

/**
 * Counts connection errors while connecting and reports them to analytics
 * when a long connection attempt ends
 */
public final class ConnectionTracker implements Observer
{
    /**
     * True from the first CONNECTING notification until the next notification that is not
     * CONNECTING.
     */
    private boolean tracking = false;
    private long trackingStartMillis;
    private int brokerErrors = 0;
    private int validateCredentialsErrors = 0;
    private int getMiniserverErrors = 0;
    private int connectMiniserverErrors = 0;
    
    private TeltelinConnectionManager connection;
    
    public ConnectionTracker( TeltelinConnectionManager connection )
    {
        this.connection = connection;
        // Without this registration update() never runs, so nothing is ever tracked or reported.
        this.connection.addObserver( this );
    }
    
    /**
     *  Called by the owner connection manager
     *  on state change. 
     */
	public final void update( Observable o, Object arg )
	{
		// The argument must be a LoginState; any other object throws ClassCastException here.
		LoginState clientState = ( LoginState )arg;
		
		if( clientState == LoginState.CONNECTING )
		{
		    // A repeated CONNECTING keeps the first start time, so the window covers the whole
		    // attempt.
		    if ( tracking == false )
		    {
        		LogManager.logger.debug( "ConnectionTracker:startTracking" );
        		trackingStartMillis = System.currentTimeMillis();
        		// Errors recorded before tracking began are discarded.
        		brokerErrors = 0;
        		validateCredentialsErrors = 0;
        		getMiniserverErrors = 0;
        		connectMiniserverErrors = 0;
        		tracking = true;
		    }
		}
		else
		{	
			if( tracking )
			{
				// The threshold below is 5*60*1000 = 300000 ms: a 6-minute attempt (360000 ms) is
				// reported, and a 4-minute one is not.
				long duration = System.currentTimeMillis() - trackingStartMillis;
				
				LogManager.logger.debug( "ConnectionTracker:stopTracking" );
				tracking = false;
				
				// ignore short connections altogether
				if( duration > 5*60*1000 )
				{
					LogManager.logger.warn( "ConnectionTracker:stopTracking duration= "+duration+" ms. reporting errors." );
					
					AnalyticsManager am = Application.getInstance().getAnalytics();
					// With no analytics instance the counts are dropped, but they are still reset
					// below.
					if ( am != null ) 
					{
						am.trackEvent( "Errors", "Connection errors", "Broker error",  brokerErrors );
						am.trackEvent( "Errors", "Connection errors", "Validate credentials error",  validateCredentialsErrors );
						am.trackEvent( "Errors", "Connection errors", "Get miniserver error",  getMiniserverErrors );
						am.trackEvent( "Errors", "Connection errors", "Connect to miniserver error",  connectMiniserverErrors );
					}
				}
				
			    // reset values
				brokerErrors = 0;
				validateCredentialsErrors = 0;
				getMiniserverErrors = 0;
				connectMiniserverErrors = 0;
			}
		}
	}
	
	public final void recordValidateCredentialsError() 
	{
	    validateCredentialsErrors++;
	}
	
	public final void recordBrokerError()
	{
	    brokerErrors++;
	}
	
	public final void recordGetMiniserverError() 
	{
	    getMiniserverErrors++;
	}
	
	public final void recordConnectMiniserverError()
	{
	    connectMiniserverErrors++;
	}
}
