/*
 * Abstract base for one call's life: it holds the direction, state, remote identity and Android
 * system services, and drives the dial, answer, hangup and reset flows that subclasses fill in
 * with media work. An outgoing call passes through dial and tryDial, which check the session state
 * and that no other call is active, then goes to the call manager's call thread. There, activate
 * registers the message listeners, and waitForCallScreen blocks until the call screen reports back
 * or 5 s pass; prepareMedia and postDialToServer follow. The TransportEngine then reports channels
 * through onConnectionReady, which keeps the highest-priority one. An incoming call is set up by
 * startIncomingCall and accepted by answer. hangup moves teardown onto the handler thread:
 * onHangup resets the call, plays the termination sound and restores device state.
 */
package com.teltelin.media2;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.teltelin.Application;
import com.teltelin.ApplicationSettings;
import com.teltelin.CallManager;
import com.teltelin.Conversation;
import com.teltelin.ExtendedHandler;
import com.teltelin.ListenerList;
import com.teltelin.LogSettings;
import com.teltelin.PresenceStatus;
import com.teltelin.RingtonePlayer;
import com.teltelin.ServiceId;
import com.teltelin.ServiceState;
import com.teltelin.UserId;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.audio.device.AudioConfigurationFactory;
import com.teltelin.comm.ConversationListener;
import com.teltelin.comm.message.ConversationNewMessage;
import com.teltelin.comm.message.FarEndRingingForwardMessage;
import com.teltelin.comm.message.FarEndRingingMessage;
import com.teltelin.comm.message.HangupMessage;
import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.comm.message.NearEndRingingMessage;
import com.teltelin.connection.direct.ChannelConnection;
import com.teltelin.connection.direct.ConnectionReadyListener;
import com.teltelin.connection.direct.TransportEngine;
import com.teltelin.event.TeltelinEvent;
import com.teltelin.event.InCallEvent;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.storage.MessageQueue;
import com.teltelin.ui.BaseTeltelinActivity;
import com.teltelin.ui.CallScreenActivity;
import com.teltelin.ui.WindowKey;
import com.teltelin.ui.WindowManager2;
import com.teltelin.ui.WindowType;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;

/**
 * This is the abstract Call class witch will serve as the main class for Call exchange
 */
public abstract class Call extends ListenerList implements
		ConnectionReadyListener {

    /**
     * Upper bound in milliseconds that onHangup waits on its lock for the termination sound before
     * stopping playback; the wait can end sooner if the lock is notified.
     */
    private static final long TERMINATION_SOUND_TIMEOUT = 750L;

	protected ServiceId callOrigin;
	
	protected CallDirection direction;
	
	/**
	 * Starts as INCOMING or DIALING from the direction; after that it changes only through
	 * setCallState, which never accepts those two values.
	 */
	protected CallState callState;

	/**
	 * Remote identity of the call; onFarEndRingingForward replaces it when the server forwards the
	 * call.
	 */
	private UserId callInfo;
	
	/**
	 * Started in preDial and onConversationNew when shouldAcquireAudioFocus returns true, and
	 * stopped in restoreDeviceState.
	 */
	protected ProximitySensorManager audioFocus;
	
	protected AudioManager audioManager;
	
	private WifiManager wifiManager;
	
	private PowerManager powerManager;
	
	private KeyguardManager keyguardManager;

	protected MediaType callManager;
	
	/**
	 * Must be set through setHandlerThread before hangup, runOnHandlerThread or the queued-message
	 * flush in resetCall are used, because each dereferences it.
	 */
	protected ExtendedHandler handlerThread;

	/**
	 * Created by subclasses; onHangup and onConnectionReady check it for null before use.
	 */
	protected MediaEngine mediaController;
	
	/**
	 * Created by postDialToServer or onCallInfoReceived; cleanupConnection disconnects it and
	 * clears it.
	 */
	private TransportEngine dialer;	
	
	private TerminationSoundPlayer soundPlayer;
	
	/**
	 * Package-private so other classes in this package can record why the call ended; it stays
	 * SelfHangup unless one of them changes it.
	 */
	CallHangupReason hangupReason = CallHangupReason.SelfHangup;
	
	private boolean allowed = true;
	
	/**
	 * Audio mode saved by startIncomingCall just before it switches to the in-call mode;
	 * audioModeChanged records that the switch took place.
	 */
	protected int previousAudioMode = AudioManager.MODE_NORMAL;

	protected boolean audioModeChanged = false;
	
	/**
	 * Connection watchdog, told true when a call starts (onAnswer, preDial) and false at the end
	 * of resetCall.
	 */
	private ConversationListener watchdog;

	private String displayName;

	private Conversation buddy;

	/**
	 * Set by onHangup; when true, resetCall drops the queued messages instead of posting them.
	 */
	private boolean remoteHangup = false;

	private TelephonyManager telephonyManager = null;
	
	/**
	 * Strings queued during the call; resetCall drains it and posts them one second apart unless
	 * the far end hung up.
	 */
	private MessageQueue messageQueue = new MessageQueue();  

	/**
	 * Set by setCallState on IN_PROGRESS; endTime is set on TERMINATED, and both feed
	 * getElapsedMillis.
	 */
	private Date startTime;

	private Date endTime;
	
	protected InCallEvent inCallNotification;

	protected WindowKey callWindow;

    /**
     * Channel currently carrying media; onConnectionReady replaces it only with a connection of
     * strictly higher priority.
     */
    protected ChannelConnection mediaChannel = null;

    /**
     * When no conversation is given, the contact manager looks up or creates one from the name and
     * service.
     */
    public Call(CallDirection direction, String name, ServiceId service, Conversation buddy, String displayName) {
		initialize(direction, service);
		this.displayName = displayName;
		this.callInfo = new UserId(name, service); 
		this.buddy = buddy;
		
		if (this.buddy == null) {
			this.buddy = Application.getInstance().getContextManager().getOrCreateContact(this.callInfo);
		}
	}
	
	/**
	 * displayName stays null here, so getDisplayName later falls back to the conversation's
	 * nickname.
	 */
	public Call(CallDirection direction, Conversation conversation) {
		initialize(direction, conversation.getIdentity().getServiceId());
		this.callInfo = conversation.getIdentity(); 
		this.buddy = conversation;
	}

	/**
	 * Direction must be INCOMING or OUTGOING, otherwise callState stays null; all system services
	 * come from the application context.
	 */
	private void initialize(CallDirection direction2, ServiceId serviceId) {
		LogManager.logger.debug("Call:initialize");
		this.direction = direction2;
		callOrigin = serviceId;
		if (this.direction == CallDirection.INCOMING) {
			callState = CallState.INCOMING;
		} else if (this.direction == CallDirection.OUTGOING) {
			callState = CallState.DIALING;
		}
		audioFocus = new ProximitySensorManager(); 
		Context context = Application.getInstance().getAppContext();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// If the telephony lookup throws, telephonyManager stays null and startIncomingCall skips
		// its busy-phone check.
		try {
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (NullPointerException e) {
			LogManager.logger.error("Call:initialize Error trying to get the Telephony Manager system service. Might be that the device is not a phone.");
			e.printStackTrace();
		}
	}

	/**
	 * Non-null only while a ringtone plays; stopRingtone stops it and clears it.
	 */
	private RingtonePlayer ringTone = null;

	private Vibrator vibrator = null;

	/**
	 * Held from onConversationNew and released in restoreDeviceState.
	 */
	private PowerManager.WakeLock callWakeLock = null;
	/**
	 * Acquired by startIncomingCall to wake the screen; released when the conversation starts or
	 * the device state is restored.
	 */
	private PowerManager.WakeLock incomingWakeLock = null;
	/**
	 * Disabled keyguard for an incoming call; restoreDeviceState re-enables it.
	 */
	private KeyguardManager.KeyguardLock incomingKeyguardLock = null;
	

	/**
	 * resetCall posts the result in a CallEventTask on the background handler once the current
	 * notification has been removed.
	 */
	protected abstract TeltelinEvent createInCallNotification();

	public final RingtonePlayer getRingTone() {
		return ringTone;
	}

	public final ServiceId getCallOrigin() {
		return callOrigin;
	}

	public final UserId getCallInfo() {
		return callInfo;
	}

	public final CallDirection getDirection() {
		return direction;
	}


	public final ProximitySensorManager getAudioFocus() {
		return audioFocus;
	}

	public final CallState getCallState() {
		return callState;
	}
	
	
	public final Date getStartTime() {
		return startTime;
	}
	
	/**
	 * Ended call: start 10,000 ms and end 70,000 ms give 60,000. Ongoing call: the current time is
	 * used instead of the end. Never started: 0.
	 */
	public final long getElapsedMillis() {
		
    	long elapsedTime = 0;
		if (startTime != null) {
			if (endTime != null) {
				elapsedTime = endTime.getTime() - startTime.getTime();
			} else {
				elapsedTime = System.currentTimeMillis() - startTime.getTime();
			}
		}
		return elapsedTime;
		
	}

	public final MediaType getCallManager() {
		return callManager;
	}

	/**
	 * Filled from NearEndRingingMessage in onCallInfoReceived; 0 until then.
	 */
	private int channelId;
	
	public final int getChannelId() {
		return channelId;
	}

	public final CallHangupReason getHangupReason() {
		return hangupReason;
	}

	private boolean held;
	
	private boolean farEndRinging;

	private InetAddress remoteAddress;

	private int remotePort;

	public final InetAddress getRemoteAddress() {
		return remoteAddress;
	}

	public final int getRemotePort() {
		return remotePort;
	}
	
	public final Conversation getBuddy() {
		return buddy;
	}
	
	
	public final boolean isAllowed() {
		return allowed;
	}
	
	/**
	 * Caches the first name it finds: the explicit one, then the buddy's nickname, then the
	 * identity name; it can still return null.
	 */
	public final String getDisplayName() {
		if (displayName == null) {
			if (buddy != null) {
				displayName = buddy.getNickname();
			} else if (callInfo != null) {
				displayName = callInfo.getName();
			}
		}
		return displayName;
	}
	
	public void setCallManager(MediaType type) {
		this.callManager = type;
	}
	
	public final void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}
	
	/**
	 * Setting the current state again does nothing and runs no callbacks. DIALING and INCOMING are
	 * rejected, and IN_PROGRESS is accepted only from DIALING or INCOMING; both throw
	 * IllegalStateException. Example: DIALING to IN_PROGRESS stamps startTime, and a later
	 * TERMINATED stamps endTime.
	 */
	public final void setCallState(CallState state) {
		if (!this.callState.equals(state)) {
			LogManager.logger.debug("CallState changed:" + state.name());
			if (state == CallState.DIALING || state == CallState.INCOMING) {
				String errorStr = "Error call state cant be set to " + state.name() + " (It is only used internally)";
				LogManager.logger.error(errorStr);
				throw new IllegalStateException(errorStr);
			}
			if (state == CallState.IN_PROGRESS &&
					this.callState != CallState.DIALING &&
					this.callState != CallState.INCOMING){
				String errorStr = "Error call state cant be set to " + state.name() + " while the current state is " + this.callState.name(); 
				LogManager.logger.error(errorStr);
				throw new IllegalStateException(errorStr);
			}
			this.callState = state;
			
			if (this.callState == CallState.IN_PROGRESS){
				startTime = new Date();
				LogManager.logger.info("Call:setState mStartTime=" + startTime.getTime() + " Sys=" + System.currentTimeMillis());
			} else if (this.callState == CallState.TERMINATED) {
				// A call that ends before it ever went IN_PROGRESS gets equal start and end times,
				// so getElapsedMillis returns 0.
				if (startTime == null) { 
					startTime = new Date();
					endTime = startTime;
				} else {
					endTime = new Date();
				}
			}
			// do callbacks
			LogManager.logger.debug("Call state changed. Listeners = " + items.size());
			// Listeners run on a copy, so a listener that adds or removes listeners during its
			// callback doesn't disturb the loop.
			ArrayList current = new ArrayList(items);
			for (int i = 0; i < current.size(); i++) {
				ResultCallback listener = (ResultCallback) current.get(i);
				LogManager.logger.debug("Listener: " + listener.getClass().getName());
				listener.onResult(this, this.callState);
			}
			LogManager.logger.debug("After Listeners = " + items.size());
		}
	}

	public final boolean isHeld() {
		return held;
	}

	public final void setHeld(boolean held) {
		this.held = held;
	}

	public final boolean isFarEndRinging() {
		return farEndRinging;
	}
	
	/**
	 * Check if call screen is required. Sub classes may override this to return false and handle it on their own
	 */
	public boolean isCallScreenRequired() {
		return true;
	}

	public final boolean isRemoteHangup() {
		return remoteHangup;
	}
	
	public final MessageQueue getMessageQueue() {
		return messageQueue;
	}
	
	public String toString() {
		return direction.name() + " " +callManager.name() + " " + "Call(" + callState + "): " + callInfo + " by " + callOrigin.name() + " Buddy:" + buddy ;
	}
	
	/*********************** Call Flow Logic Methods *************************/ 
	
	public final boolean dial(BaseTeltelinActivity activity) {
		LogManager.logger.debug("Call:dial " + (activity != null ? activity.getLocalClassName() : ""));
		boolean  allowed = tryDial(activity);
		
		if (!allowed) {
			resetCall();
		}
		return allowed;
	}
	
	/**
	 * Refuses when the session isn't created, when there is no call manager, or when another call
	 * is active; the user sees a dialog when an activity is given and a toast otherwise.
	 */
	protected boolean tryDial(BaseTeltelinActivity activity){
		boolean allowed = true;
		
		if (Application.getInstance().getState() != ServiceState.SESSION_CREATED) {
			allowed = false;
			if (activity != null) {
				activity.showDialog(1005);
			} else {
				Context ctx = Application.getInstance().getAppContext();
				Toast.makeText(
						Application.getInstance().getAppContext(),
						ctx.getResources().getString(R.string.dlg_cant_dial_while_not_connected),
						Toast.LENGTH_LONG).show();				
			}
		} else {
			CallManager cm = Application.getInstance().getCallManager();
			if (cm == null) {
				LogManager.logger.error("VideoRoomCall:dial CallManager is null. WTF??");
				allowed = false;
			} else {
				Call previousCall = cm.getActiveCall();
				if (previousCall != null){
					allowed = false;
					LogManager.logger.error("Call:onDial there is a different call " + previousCall);
					if (activity != null) {
						activity.showDialog(getBusyDialogId(previousCall));
					} else {
						Toast.makeText(
								Application.getInstance().getAppContext(),
								R.string.error_cant_dial_while_in_call,
								Toast.LENGTH_LONG).show();
					}
				} else {
					allowed = true;
					// Only hands the call to the call thread; dialing goes on there after this
					// method has returned true.
					Application.getInstance().getCallManager().runOnCallThread(this);
				}
			}
		}
		return allowed;
	}
	
	/**
	 * Subclasses may override this to pick the busy dialog from the call already in progress.
	 */
	protected int getBusyDialogId(Call previousCall) {
        return 1007;
    }

	public final void setHandlerThread(ExtendedHandler handlerThread) {
		LogManager.logger.debug("Call:setHandlerThread ");
		this.handlerThread = handlerThread;
	}

	protected final void removeInCallNotification() {
		LogManager.logger.debug("Call:removeInCallNotification " + inCallNotification);
		if (inCallNotification != null) {
			Application.getInstance().getEventBus().removeNotification(inCallNotification);
			inCallNotification = null;
		}
	}

	/**
	 * If onAnswer or onAnswered throws IOException, the call is hung up locally and false is
	 * returned.
	 */
	public boolean answer(BaseTeltelinActivity activity) {
		boolean answer;
		try {
			answer = onAnswer(activity);
			if (answer) {
				onAnswered();
			}
		} catch (IOException e) {
			LogManager.logger.error("Call.answer exception during answer. " + e.toString());
			e.printStackTrace();
			hangup(false,0);
			answer = false;
		}
		return answer;
	}
	
	/**
	 * Stops the ringtone before checking state, so even a rejected answer silences ringing; only
	 * an INCOMING call succeeds, and it then marks the watchdog and self presence as in a call.
	 */
	protected boolean onAnswer(BaseTeltelinActivity activity) throws IOException {
		stopRingtone();
		boolean success = true;
		if (callState != CallState.INCOMING){
			LogManager.logger.error("Call:onAnswer onAnswer called but the call is not incoming.");
			success = false;
		} else {
			watchdog = Application.getInstance().getConnectionManager().getWatchdog();
			if (watchdog != null) {
				watchdog.onConversationChanged(true);
			}
			Application.getInstance().getSessionHolder().getSelfContact().setStatus(PresenceStatus.ETeltelinCall);
		}
		return success;
	}

	protected abstract void onAnswered() throws IOException;

	/**
	 * Drops the media channel reference without closing it and disconnects the transport engine.
	 */
	protected void cleanupConnection() {
		if (mediaChannel != null) {
			mediaChannel = null;
		}
		if (dialer != null) {
			dialer.disconnect();
			dialer = null;
		}
	}

	/**
	 * May be called from any thread: the optional toast is shown 1 s later, and the hangup itself
	 * runs as a HangUpTask on the handler thread, directly when already on it.
	 */
	public final void hangup(boolean byFarEnd, int toastMessage) {
		AnalyticsManager analytics = Application.getInstance().getAnalytics();
        if (analytics != null) {
            analytics.resume();
        }
		if (toastMessage != 0) {
			handlerThread.postDelayed(new ToastTask(this, toastMessage), 1000L);
		}
		LogManager.logger.debug("Call:hangup " + byFarEnd + " Msg=" + toastMessage);
		runOnHandlerThread(new HangUpTask(this, byFarEnd));
	}

	/**
	 * Callback when hangup is requested.
	 */
	protected void onHangup(boolean remote) {

		remoteHangup = remote;

		if (mediaController != null){
			mediaController.stopPerformanceMonitors();
		}

		stopRingtone();

		if (remote) {
			try {
				Application.getInstance().getConnectionManager().getSessionSender().onMessage(new HangupMessage());
			} catch (IOException e) {
				e.printStackTrace();
				LogManager.logger.error("Call:onHangup exception while sending hangup. " + e.toString());
			}
		}

		cleanupConnection();

		if (Application.getInstance().getState() != ServiceState.EXITING) {
			Application.getInstance().getSessionHolder().getSelfContact().setStatus(PresenceStatus.EOnLineStatus);
		} else {
			LogManager.logger.info("Call:onHangup avoided changing application session as the app is exiting");
		}
		
		// Captured before resetCall changes the state to TERMINATED, because the sound decision
		// needs the earlier state.
		CallState stateBeforeReset = callState;
		try {
			resetCall();
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.logger.error("Call:onHangup Exception while reseting call: " + e.toString());
		}

		// A local hangup always plays the sound; a remote one plays it only from IN_PROGRESS or
		// DIALING. An auto-rejected INCOMING call therefore stays silent.
		boolean playDisconnectSound = !remote || stateBeforeReset == CallState.IN_PROGRESS || stateBeforeReset == CallState.DIALING;
		if (playDisconnectSound) {
			LogManager.logger.debug("Call:onHangup disconnect sound");
			// The listener shares this lock; the wait blocks the current thread for at most
			// TERMINATION_SOUND_TIMEOUT.
			Object soundPlayerLock = new Object();
			PlaybackCompletionListener listener = new PlaybackCompletionListener(this, soundPlayerLock);
			soundPlayer = new TerminationSoundPlayer(listener, AudioConfigurationFactory.getInstance().getPlayerAudioSource());
			try {
				synchronized (soundPlayerLock) {
					// 1. Play
					soundPlayer.play();
					// 2. wait a certain time to let it play.
					soundPlayerLock.wait(TERMINATION_SOUND_TIMEOUT);
				}
			} catch (InterruptedException e) {
				LogManager.logger.error("Call:onHangup Interrupted while waiting for the termination sound.");
				e.printStackTrace();
			} 
			// Stopped whether or not the sound finished within the timeout.
			soundPlayer.stopPlayback();
		}

		if (mediaController != null) {
			mediaController.reportCallStatistics(getElapsedMillis());
		}
		
		onCallReset();
	}

	protected abstract void onCallConnected();

	/**
	 * Also used by dial when dialing is refused. Listeners are removed with the same instances
	 * that registerMessageListeners added. Setting TERMINATED notifies state listeners, unless the
	 * call is already TERMINATED.
	 */
	public void resetCall() {
		LogManager.logger.debug("Call:resetCall");
		
		/*********** Call Flow ************/
		MessageDispatcher dispatcher = Application.getInstance().getConnectionManager().getEventBus();
		dispatcher.removeDestination(MessageType.CALL_STATE, callStateListener);
		dispatcher.removeDestination(MessageType.FAR_END_RINGING2, farEndRingingListener);
		dispatcher.removeDestination(MessageType.FAR_END_RINGING_FORWARD, farEndRingingForwardListener);
		dispatcher.removeDestination(MessageType.CONVERSATION_NEW2, conversationNewListener);
		dispatcher.removeDestination(MessageType.DISCONNECTED_REASON, disconnectedListener);
		
		LogManager.logger.debug("Call:resetCall unregistering messages");
		
		removeInCallNotification();
		// A fresh notification is posted only once a handler thread exists, that is, once the call
		// reached the call thread.
		if (handlerThread != null) {
			Application.getInstance().getBackgroundHandler().post(new CallEventTask(this, createInCallNotification()));
		}
		stopRingtone();
		LogManager.logger.debug("Call:resetCall Ringtone stopped");
		
		// post the messages still queued, one per second
		if (!remoteHangup) {
			String remainingMessage;
			int index = 1;
			while ((remainingMessage = (String) messageQueue.poll()) != null){
				LogManager.logger.debug("Call:resetCall Remaining message " + remainingMessage);
				handlerThread.postDelayed(new ResetCallTask(this, remainingMessage), 1000 * (index++));
			}
		}
 
		WindowManager2.getInstance().closeWindow(callWindow);
		LogManager.logger.debug("Call:resetCall window closed");
		setCallState(CallState.TERMINATED);
		LogManager.logger.debug("Call:resetCall  Active call set to TERMINATED");
		
		if (watchdog != null) {
            watchdog.onConversationChanged(false);
        }
		
		LogManager.logger.debug("Call:resetCall WD set to regular mode");
	}

	protected void onCallReset(){
		restoreDeviceState();
	}
	
	/**
	 * Undoes only what the call changed: Wi-Fi is re-enabled only if the call turned it off. A
	 * wake lock is released and cleared only if it is still held.
	 */
	protected void restoreDeviceState(){
		LogManager.logger.debug("Call:restoreDeviceState");
		AnalyticsManager analytics = Application.getInstance().getAnalytics();
        if (analytics != null) {
            analytics.resume();
        }
		
		if (wifiDisabledByCall) {
			wifiManager.setWifiEnabled(true);
			wifiDisabledByCall = false;
		}
		
		if (incomingWakeLock != null) {
			if (incomingWakeLock.isHeld()) { 
				incomingWakeLock.release();
				incomingWakeLock = null;
				LogManager.logger.debug("Incoming Incoming-WakeLock released");
			}
		}
		
		if (incomingKeyguardLock != null){
			incomingKeyguardLock.reenableKeyguard();
			incomingKeyguardLock = null;
			LogManager.logger.debug("Incoming Incoming-Keyguard released");
		}
		
		if (callWakeLock != null) {
			if (callWakeLock.isHeld()) {
				callWakeLock.release();
				callWakeLock = null;
				LogManager.logger.debug("WakeLock released");
			}
		}
		audioFocus.stop();
	}
	
	/**
	 * True only between onConversationNew turning Wi-Fi off and restoreDeviceState turning it back
	 * on.
	 */
	private boolean wifiDisabledByCall = false;
	
	
	/**
	 * Called by onConnectionReady after the ping and before mediaChannel is updated.
	 */
	protected abstract void switchMediaChannel(ChannelConnection newConnection);


	/**
	 * For an outgoing call this blocks in waitForCallScreen, for up to 5 s, until the call screen
	 * reports back.
	 */
	public final void activate() {
		LogManager.logger.debug("Call:activated");
		if (handlerThread == null) {
			LogManager.logger.error("Call:activated Call should not be activated with no handler.");
		}
		registerMessageListeners();
		if (callState == CallState.DIALING) {
			waitForCallScreen();
		}
	}

	/**
	 * The five listeners registered here are the ones resetCall removes.
	 */
	protected void registerMessageListeners() {
		MessageDispatcher dispatcher = Application.getInstance().getConnectionManager().getEventBus();
		dispatcher.addDestination(MessageType.CALL_STATE,callStateListener);
		dispatcher.addDestination(MessageType.FAR_END_RINGING2,farEndRingingListener);
		dispatcher.addDestination(MessageType.FAR_END_RINGING_FORWARD,farEndRingingForwardListener);
		dispatcher.addDestination(MessageType.CONVERSATION_NEW2, conversationNewListener);
		dispatcher.addDestination(MessageType.DISCONNECTED_REASON, disconnectedListener);
	}

	// rejects the incoming call if the phone is already off hook or ringing
	public final void startIncomingCall() {
		boolean autoreject = false;
		if (telephonyManager != null ){
			int phoneState = telephonyManager.getCallState();
	    	if (phoneState == TelephonyManager.CALL_STATE_OFFHOOK || 
	    				phoneState == TelephonyManager.CALL_STATE_RINGING) {
	    		autoreject = true;
	    	}
		} else {
			LogManager.logger.error("Telephony Manager system object is null. Might be that the device is not a phone.");
		}
    	
		if (autoreject) {
    		// Hung up as if by the far end, so onHangup sends a HangupMessage and, with the state
    		// still INCOMING, plays no disconnect sound.
    		hangup(true, 0);
		} else {
			
			// Use full power for the current window
			
			incomingWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | 
					PowerManager.ACQUIRE_CAUSES_WAKEUP |
					PowerManager.ON_AFTER_RELEASE, "IncomingCallWake");

			incomingWakeLock.acquire();
			
			// The keyguard is lifted so the call screen can show over the lock screen.
			incomingKeyguardLock = keyguardManager.newKeyguardLock("IncomingCallKeyguard");
			
			incomingKeyguardLock.disableKeyguard();

			onCallConnected();
			
			startCallScreen();
						
			callWindow = createCallWindow();
				
			// Read before setMode overwrites it.
			previousAudioMode = audioManager.getMode();
								
			audioManager.setMode(AudioConfigurationFactory.getInstance().getInCallAudioManagerMode());
			
			audioModeChanged = true;
			
			ApplicationSettings accountStore = Application.getInstance().getAccountStore();
			// play the ringtone only if it is enabled
			if (accountStore.isPhoneBeep() && ringTone == null) {
				if (audioManager != null) {
			    	// if not in vibrate mode 
					if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
				    	ringTone = new RingtonePlayer();
				    	ringTone.playRingTone();
					}
				}
			} 
			if (accountStore.isPhoneVibrate() && vibrator != null && audioManager != null){
				if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE ||
						audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					LogManager.logger.info("Call:playRingTone vibrating");
					// Repeat index 0 loops the pattern until stopRingtone cancels the vibrator.
					vibrator.vibrate(new long[]{100,250,250,750,1500}, 0);
				}
			}
			onIncomingStarted();
		}
		
	}

	protected void onIncomingStarted() {
	    
	}	
	
	protected void startCallScreen() {
		Intent dialIntent = new Intent(Application.getInstance().getAppContext(), CallScreenActivity.class);
		// Needed because the activity is started from the application context rather than an
		// activity.
		dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Application.getInstance().getAppContext().startActivity(dialIntent);
	}

	/**
	 * Guarded by callScreenLock. waitForCallScreen clears it, and notifyFromCallScreen sets it and
	 * wakes the waiter.
	 */
	private boolean callScreenReady = false;
	private Object callScreenLock = new Object();
	
	/**
	 * Because the lock is held from the flag reset until wait releases it, notifyFromCallScreen
	 * can't run in between and get lost.
	 */
	protected final void waitForCallScreen() {
		if (!preDial()){
			hangup(false,0);
		} else {
	    	boolean callScreenDrawn;
			
			synchronized (callScreenLock) {
				LogManager.logger.debug("Call:waitForCallScreen waiting for CallScreen");

				callScreenReady = false;
				Intent dialIntent = new Intent(Application.getInstance().getAppContext(), CallScreenActivity.class);
				dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				dialIntent.putExtra("ui_state", CallState.DIALING.ordinal());
				Application.getInstance().getAppContext().startActivity(dialIntent);
				try {
					callScreenLock.wait(5000);
				} catch (InterruptedException e) {
					LogManager.logger.error("Call:waitForCallScreen interrupted.");
					e.printStackTrace();
				}
				callScreenDrawn = callScreenReady;
				LogManager.logger.debug("Call:waitForCallScreen result= " + callScreenDrawn);
			}
			
			// waiting for the call screen to draw has failed...
			if (!callScreenDrawn) {
				hangup(false,0);
			} else {
				// Short-circuit: postDialToServer runs only if prepareMedia succeeded, and either
				// failure hangs up.
				if (!prepareMedia() || !postDialToServer()) {
					hangup(false,0);
				}
			}
	    }
    }
	
	
	/**
	 * Called once the call screen has drawn; if it comes after the 5 s wait ended,
	 * waitForCallScreen has already moved on.
	 */
	public final void notifyFromCallScreen(){
		synchronized (callScreenLock){
			LogManager.logger.debug("Call:notifyFromCallScreen notifying..");
			callScreenReady = true;
			callScreenLock.notify();
		}	
	}
	
	/**
	 * Opens the call window and starts audio focus before checking the watchdog, so a false result
	 * leaves them for hangup to undo.
	 */
	protected boolean preDial() {
		LogManager.logger.debug("Call:preDial");
		callWindow = createCallWindow();
		
		if (shouldAcquireAudioFocus()) {
		    audioFocus.start();
		}
		
		watchdog = Application.getInstance().getConnectionManager().getWatchdog();
		boolean prerequisitesMet = false;
		if (watchdog != null) {		
			watchdog.onConversationChanged(true);
			prerequisitesMet = true;
			Application.getInstance().getSessionHolder().getSelfContact().setStatus(PresenceStatus.ETeltelinCall);
		} else {
			LogManager.logger.error("Call:dialToServer WD is null. This should not happen.");
		}
		
		return  prerequisitesMet;
	}

	/**
	 * Passes the display name to the window only when one is known.
	 */
	protected WindowKey createCallWindow() {
		WindowKey window = null;
		if (getDisplayName() != null) {
			window = WindowManager2.getInstance().openWindow(WindowType.Call, callInfo, getDisplayName());
		} else {
			window = WindowManager2.getInstance().openWindow(WindowType.Call, callInfo);
		}
		return window;
	}

	/**
	 * Only UnknownHostException is caught; on success onCallConnected runs at once, before any
	 * channel is ready.
	 */
	protected boolean postDialToServer() {
		boolean result = true;
		dialer = new TransportEngine(this);
		dialer.addItem(this);
		try {
			dialer.connect();
		} catch (UnknownHostException e) {
			result = false;
			LogManager.logger.error("Call:postDialToServer error trying to connect the call " + toString());
			e.printStackTrace();
		}
		if (result) {
			onCallConnected();
		}
		return result;
	}
	
	protected boolean shouldAcquireAudioFocus() {
		return true;
	}

	/**
	 * Perform the tasks required for setup of the media.
	 * Returns true if operation succeeded.
	 */
	protected abstract boolean prepareMedia();
	
	/**
	 * OR'd with ON_AFTER_RELEASE to form the flags of the call wake lock.
	 */
	protected abstract int getMediaFlags();

	/****** ConnectionReadyListener Methods ******/
	
	@Override
	public final void onConnectionReady(ChannelConnection connection) {
		LogManager.logger.info("TansportEngine:MediaChannelOpened: " + connection.getClass().getCanonicalName());

		if (callState == CallState.TERMINATED) {
			LogManager.logger.error("Call:onMediaChannelOpened channel opened after the call was terminated. Ignoring..");
		} else if (mediaController == null) {
			LogManager.logger.error("Call:onMediaChannelOpened channel opened but media channel is null");
		} else if (mediaChannel == null || mediaChannel.getPriority() < connection.getPriority()) {
			try {
				// first ping the far end for channel opening
				connection.sendPing();
				// then change the channel
				switchMediaChannel(connection);
				// then remember the new channel
				mediaChannel = connection;
				LogSettings.deviceName = mediaChannel.getTag();
			} catch (IOException e) {
				LogManager.logger.error("Call:changeMediaChannel Error trying to move to a new channel: " + e.toString());
				e.printStackTrace();
			}
		}
	}
	
	/**************** END OF ConnectionReadyListener Methods ******************/

	public void onCallInfoReceived(NearEndRingingMessage message) throws UnknownHostException {
		// Stores the far end's channel, ringing flag and endpoint before connecting, so the new
		// transport engine can read them; UnknownHostException reaches the caller.
		channelId =  message.getChannel();
		farEndRinging = message.isFarEndRinging();
		remotePort = message.getLocalPort();
		remoteAddress = message.getLocalIp();
		dialer = new TransportEngine(this);
		dialer.addItem(this);
		dialer.connect();		
	}

	/**
	 * Created once per call and bound to it, so the same instances serve both addDestination and
	 * removeDestination.
	 */
	private MessageListener farEndRingingListener = new FarEndRingHandler(this);

	private MessageListener farEndRingingForwardListener = new FarEndRingForwardHandler(this);
	
	private MessageListener conversationNewListener = new ConversationMessageHandler(this);
	
	/**
	 * Unless the network type is 4, enabled Wi-Fi is turned off and flagged so restoreDeviceState
	 * turns it back on.
	 */
	protected void onConversationNew(ConversationNewMessage message) {
		if (shouldAcquireAudioFocus()) {
		    audioFocus.start();
		}
		// disable the wifi during incall. if it was enabled
		if (Application.getInstance().getConnectionManager().getNetworkType() != 4) {
			if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				wifiDisabledByCall = true;
				wifiManager.setWifiEnabled(false);
			}
		}
		
		int flags = getMediaFlags() | PowerManager.ON_AFTER_RELEASE;
		callWakeLock = powerManager.newWakeLock(flags, "Call wake lock");

		callWakeLock.acquire();

		// The call wake lock now keeps the device awake, so the incoming-call lock is given up.
		if (incomingWakeLock != null) {
			if (incomingWakeLock.isHeld()) { 
				incomingWakeLock.release();
				incomingWakeLock = null;
				LogManager.logger.debug("Call:onConversationNew Incoming WakeLock released");
			}
		}

		// Pause the analytics while in a call.
		AnalyticsManager analytics = Application.getInstance().getAnalytics();

        if (analytics != null) {
            analytics.pause();
        }
	}

	private MessageListener disconnectedListener = new DisconnectedMessageHandler(this);
	
	private MessageListener callStateListener = new CallStateMessageHandler(this);	

	/**
	 * Ringing updates are accepted only while DIALING; otherwise they are logged and dropped.
	 */
	protected void onFarEndRinging(FarEndRingingMessage message) {
		if (callState != CallState.DIALING) {
			LogManager.logger.error("Call:onFarEndRinging received far end ringing but the call is not dialing. " + toString());
		} else {
			farEndRinging = message.isFarEndRinging();
		}
	}

	protected void onFarEndRingingForward(FarEndRingingForwardMessage message) {
		// The call now goes where the server forwarded it (a new conference's session id).
		callInfo = new UserId(message.getUserId(), message.getServiceId());
		// The same DIALING check applies to the forwarded message.
		onFarEndRinging((FarEndRingingMessage)message);
	}
	
	/**
	 * Called from answer, hangup and reset, so it may run several times; clearing ringTone makes
	 * later calls skip the stop.
	 */
	protected final void stopRingtone(){
		if (ringTone != null) {
			ringTone.stopRingTone();
			ringTone = null;
		}
		
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	protected final void runOnHandlerThread(Runnable task) {
		// check if we are already in the context of the handler
		if (Thread.currentThread().getId() == handlerThread.getLooper().getThread().getId()) {
			task.run();
		} else {
			handlerThread.post(task);
		}
	}

	
}
