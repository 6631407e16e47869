/*
 * Owns the single active call and runs call work on a dedicated thread. start() registers
 * listeners for ringing and join events on the connection's event bus, observes the connection
 * manager and the main looper, listens to telephony call state and creates the call thread and its
 * handler. stop() runs a teardown on that thread and then quits its looper. Calls report state
 * through onResult, and a TERMINATED state clears the active call, which notifies the contacts
 * manager and every CallStateCallback.
 */
package com.teltelin;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.comm.ConversationListener;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.Call;
import com.teltelin.media2.CallState;
import com.teltelin.media2.ResultCallback;
import com.teltelin.ui.BaseTeltelinActivity;

import java.util.ArrayList;
import java.util.Observer;

/**
 * Tracks at most one active call. Call work runs on a dedicated HandlerThread created in
 * start().
 */
public final class CallManager implements ResultCallback, ActivityLifecycleListener 
{
    TelephonyManager telephonyManager = null;
	
    /**
     * Set and cleared through setActiveCall; lastCall keeps the most recent call after this is
     * cleared.
     */
    Call activeCall;
    private Call lastCall;
        
    /**
     * CallStateCallback objects, kept free of duplicates by addListener.
     */
    private ArrayList listeners = new ArrayList();
    
    boolean inGsmCall = false;

	/**
	 * Each relay holds this manager, and start() registers all five.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateRelay(this);	
	Observer callObserver = new ConnectionStateObserver(this);
	MessageListener ringingListener = new CallEventRelay(this);	
	MessageListener videoJoinListener = new BcEventRelay(this);
	protected MessageListener videoJoinNewListener = new CjEventRelay(this);
	ToneGenerator toneGenerator;

	ExtendedHandler handler;
	private HandlerThread callThread;
	private ConnectionLostObserver connectionLostObserver;

	public final Call getActiveCall()
	{
        return activeCall;
	}

	public final Call getLastCall()
	{
	    return lastCall;
	}
    
    @Override
    public final void start()
    {    	
		Application.getInstance().getConnectionManager().getEventBus().addDestination(MessageType.NEAR_END_RINGING_NEW2, ringingListener);
		Application.getInstance().getConnectionManager().getEventBus().addDestination(MessageType.VIDCON_JOIN, videoJoinListener);
		Application.getInstance().getConnectionManager().getEventBus().addDestination(MessageType.VIDCON_JOIN_NEW, videoJoinNewListener);

		
		Application.getInstance().getConnectionManager().addObserver(callObserver);		
		Context context = Application.getInstance().getAppContext();		
	    try
	    {
	         // Create the tone generator on the music stream at full volume
	         toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
	    }
	    catch(Exception e)
	    {
	        // On failure toneGenerator stays null, and the failure is reported to analytics, when
	        // it is present, tagged with manufacturer and model.
	        LogManager.logger.error("CallManager:initializeManager Failed to create tone generator. " + e.toString());
	        e.printStackTrace();
	        AnalyticsManager analytics = Application.getInstance().getAnalytics();
	        if(null != analytics)
	        {
                analytics.trackEvent("Errors", "Failed to create Tone generator", DeviceDetector.getManufacturer() + "/" + android.os.Build.MODEL, 0);
	        }
	    }

        // The handler exists only after start(). runOnCallThread, hangup, answer and stop
        // need it, and so does the call-state listener, which listen() may call at once.
        callThread = new HandlerThread("CallManagerThread");
        callThread.start();
        handler = new ExtendedHandler(callThread.getLooper());

        try
        {
            // A null service makes listen() throw NullPointerException, which is logged, and
            // start() continues without call-state events.
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
		catch(NullPointerException e)
		{
			LogManager.logger.error("Error trying to get the Telephony Manager system service. Might be that the device is not a phone.");
			e.printStackTrace();			
		}

        connectionLostObserver = new ConnectionLostObserver(this);
        Application.getInstance().getMainLooperObservable().addObserver(connectionLostObserver);
  
    }
	
        
    @Override
    public final void stop()
    {        
        Application.getInstance().getMainLooperObservable().deleteObserver(connectionLostObserver);
        // Requires start(), because handler is null before it. postAndWait blocks until
        // ServiceTeardown has run on the call thread, and only then is the looper quit, so the
        // teardown is not dropped.
        handler.postAndWait(new ServiceTeardown(this));
        
        handler.getLooper().quit();
    }

    public final void addListener(CallStateCallback listener)
    {
        if(listeners.contains(listener) == false)
        {
        	listeners.add(listener);
        }
    }

    public final void removeListener(CallStateCallback listener)
    {
        if(listeners.contains(listener))
        {
        	listeners.remove(listener);
        }
    }

    /**
     * A call that is still held but already TERMINATED counts as not in a call.
     */
    public final boolean isInCall()
    {
        final boolean isInCall = (activeCall != null && activeCall.getCallState() != CallState.TERMINATED);
        LogManager.logger.debug("CallManager:: isInCall = " + isInCall);
        return isInCall;
    }
    
    public final boolean isInGSMCall()
    {
        LogManager.logger.debug("CallManager:: isInGSMCall = " + inGsmCall);
        return inGsmCall;
    }    

    /**
     * Accepts only a change between empty and non-empty. Replacing one call with another is logged
     * and ignored, and clearing when nothing is active does nothing.
     */
    void setActiveCall(Call activeCall)
    {
        LogManager.logger.debug("CallManager:setActiveCall " + activeCall);
        if(this.activeCall != null && activeCall != null)
        {
            LogManager.logger.error("CallManager:setActiveCall IllegalState: cant set a new active call while where is another active call. " + "(Current="  + this.activeCall.toString()+" New=" + activeCall.toString());
            return;
        }
        // Listeners are notified before the field is cleared, so they receive the ending call.
        // Because onResult clears only on TERMINATED, isInCall is false at that moment.
        if(this.activeCall != null && activeCall == null)
        {
            notifyListeners();            
            this.activeCall.removeItem(this);
            this.activeCall = null;
        }

        if(this.activeCall == null && activeCall != null)
        {
            this.activeCall = activeCall;
            this.lastCall = activeCall;
            this.activeCall.addItem(this);

            notifyListeners();
            
            // The call receives the call-thread handler before activate(), so this also needs
            // start() to have run.
            this.activeCall.setHandlerThread(handler);           
            this.activeCall.activate();            
        }
    }

    /**
     * Computes the in-call flag once, so the contacts manager and every listener get the same
     * value and call.
     */
    private void notifyListeners()
    {
        boolean isInCall = isInCall();
        Call call = activeCall;
        
        ForegroundListener contactsManager = Application.getInstance().getContactsManager();
        if (null != contactsManager)
        {
        	contactsManager.setInCall(isInCall);
        }
        
        for(int i = 0 ; i < listeners.size() ; ++i)
        {
        	CallStateCallback listener = (CallStateCallback)listeners.get(i);
            listener.apply(isInCall, call);
        }
    }

    @Override
    public final void onResult(Call call, CallState newState)
    {
        LogManager.logger.debug("CallManager:onCallStateChanged newState=" + newState);

        ConversationListener recievedMessageListener = Application.getInstance().
            getConnectionManager().getWatchdog();

        // The watchdog is told only while connected: DIALING and IN_PROGRESS report true,
        // TERMINATED reports false, and other states report nothing. Clearing below happens either
        // way.
        if (recievedMessageListener != null
            && Application.getInstance().getConnectionManager().isConnected())
        {
            if ((newState == CallState.IN_PROGRESS) || (newState == CallState.DIALING))
            {
                recievedMessageListener.onConversationChanged(true);
            }
            else if (newState == CallState.TERMINATED)
            {
                recievedMessageListener.onConversationChanged(false);
            }
        }
        if (newState == CallState.TERMINATED)
        {
        	setActiveCall(null);
        }
    }

    public final void runOnCallThread(Call call)
    {
        Runnable runnable = new ActivateCallTask(this,call);
        
        // When already on the call thread the task runs at once and finishes before this method
        // returns.
        if (Thread.currentThread().getId() == callThread.getId())
        {
            runnable.run();
        }
        else
        {
            handler.post(runnable);
        }
    }
    
    // Runs in Call Thread
    public final void hangup(boolean timeOut, int errorCode)
    {
        LogManager.logger.debug("CallManager:hangup " + timeOut + " " + errorCode);
        
        handler.post(new DelayedStateChange(this, timeOut, errorCode));
    }
    
    public final void answer(BaseTeltelinActivity activity)
    {
        LogManager.logger.debug("CallManager:answer");
        
        // Posted to the same handler as hangup, so answering and hanging up run on the call thread
        // in the order they were requested.
        handler.post(new AnswerCallAction(this, activity));
    }
}
