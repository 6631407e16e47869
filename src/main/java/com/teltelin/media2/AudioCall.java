/*
 * Runs the audio half of a voice call on top of Call, driving Android's AudioManager and a
 * MediaEngine. On an outgoing call, preDial picks the codec list, switches the audio mode and
 * builds the engine. prepareMedia sends those codecs in a dial message, and postDialToServer
 * starts the engine. On an incoming call, onCallInfoReceived picks a codec, decides whether a
 * direct link is allowed, wires the packet channels and builds the engine, and onAnswer starts it.
 * onConversationNew fixes the codec, silences the ringer and starts recording, and
 * restoreDeviceState undoes those device changes using the saved previousRingerMode and
 * previousAudioMode.
 */
package com.teltelin.media2;

import android.content.Context;
import android.media.AudioManager;

import com.teltelin.Application;
import com.teltelin.AudioCodec;
import com.teltelin.CallManager;
import com.teltelin.Conversation;
import com.teltelin.DeviceDetector;
import com.teltelin.ListenerList;
import com.teltelin.ServiceId;
import com.teltelin.audio.AudioCodecsManager;
import com.teltelin.audio.device.AudioConfiguration;
import com.teltelin.audio.device.AudioConfigurationFactory;
import com.teltelin.connection.direct.AudioMediaChannel;
import com.teltelin.connection.direct.AudioPacketsSender;
import com.teltelin.connection.direct.ChannelConnection;
import com.teltelin.connection.direct.DirectLinkType;
import com.teltelin.comm.TeltelinConnectionManager;
import com.teltelin.comm.message.NewAnswerMessage;
import com.teltelin.comm.message.ConversationNewMessage;
import com.teltelin.comm.message.DeviceInfoMessage;
import com.teltelin.comm.message.DirectDecisionMessage;
import com.teltelin.comm.message.NearEndRingingMessage;
import com.teltelin.comm.message.NewDialMessage;
import com.teltelin.event.CallEvent;
import com.teltelin.event.TeltelinEvent;
import com.teltelin.event.TeltelinOutCallEvent;
import com.teltelin.event.IncomingVoiceCallEvent;
import com.teltelin.event.InCallEvent;
import com.teltelin.event.MissedVoiceCallEvent;
import com.teltelin.event.OutgoingVoiceCallEvent;
import com.teltelin.logging.LogManager;
import com.teltelin.ui.BaseTeltelinActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.net.UnknownHostException;

public class AudioCall extends Call
{	
	/**
	 * 5 × 60 × 1000 ms; isCallScreenRequired compares it against getElapsedMillis.
	 */
	private static final long FIVE_MINUTES = 300000;
	/**
	 * Created and started by switchMediaChannel for the first channel, registered on the playback
	 * chain, and stopped and set to null in cleanupConnection.
	 */
	protected AudioMediaChannel				codecChannel;
	/**
	 * Fed by the engine's incoming audio chain; later channel switches only retarget its
	 * destination instead of rebuilding it.
	 */
	private AudioPacketsSender				audioChannel;
	
	/**
	 * Filled by preDial from getSupportedModes and sent to the server inside the NewDialMessage by
	 * prepareMedia.
	 */
	private ArrayList						codecs;				// list of available codecs
	
	/**
	 * Changed only through setCodecMode, so every change reaches the callStatus listeners.
	 */
	private AudioCodec						codecMode; 
	// audio routes
	private BluetoothManager				bluetoothHelper; 	// this bluetooth manager
	/**
	 * Mirrors speakerActive after each internalSetSpeakerphoneOn run; postDialToServer and
	 * onAnswer pass it back to setSpeakerphoneOn, and shouldAcquireAudioFocus reads it.
	 */
	protected AudioRoute					audioRoute;			
	// device state
	private int 							previousRingerMode;
	/**
	 * Guards previousRingerMode so it is saved once per call in onConversationNew and restored
	 * once in restoreDeviceState.
	 */
	private boolean 						ringerChanged;
	private AudioCodecsManager				audioSession;		// codec manager
	/**
	 * Every item in this list must be a ResultListener, because setCodecMode casts each one before
	 * calling onResult.
	 */
	private ListenerList					callStatus = new ListenerList();
	 
	boolean bluetoothOn = false; // holds current bluetooth status
	boolean directCall = false;	// this call possibly can be a direct call
	ConnectionStateListener callListener = null; // About call state changes
	/**
	 * speakerRequested is written on the caller's thread; speakerActive is only set on the handler
	 * thread by internalSetSpeakerphoneOn, so the two can differ briefly.
	 */
	boolean speakerRequested = false;	// is speaker requested
	boolean speakerActive = false; // current state
	/**
	 * Posted by setSpeakerphoneOn so the audio manager changes happen on the handler thread.
	 */
	private Runnable speakerRunnable = new SpeakerToggleTask(this); // applies the requested speaker state

	public AudioCall(Conversation mainMixer)	{ this(CallDirection.OUTGOING, mainMixer); }
	
	public AudioCall(CallDirection direction_, Conversation mainMixer)
	{
		super(direction_, mainMixer);		
		initAudio();
	}

	public AudioCall(CallDirection callDirection,
			String channelId,
			ServiceId callOrigin,
			Conversation mainMixer,
			String remoteDisplayName
			)
	{
		super(callDirection, channelId, callOrigin, mainMixer, remoteDisplayName);
		initAudio();		
	}

	private void initAudio()
	{
		callManager = MediaType.AUDIO;		
		// Calls start on the earpiece; the speaker route is applied only after
		// internalSetSpeakerphoneOn runs with an engine present.
		audioRoute = AudioRoute.EARPIECE;
		audioSession = new AudioCodecsManager();
		audioManager = (AudioManager)Application.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);
		bluetoothHelper = new BluetoothManager();		
		// Bluetooth state changes are reported back to this call through an
		// AudioCallStateListener.
		bluetoothHelper.setStateListener(new AudioCallStateListener(this)); // connects to state changes
	}
	
	public final AudioCodec getCodecMode() { return codecMode; }
	public final ArrayList  getCodecs()	{ return codecs;}
	public final ListenerList  getCallStatus()	{ return callStatus;}
	public final MediaEngine getMediaEngine() { return mediaController; }	

	// sets the codec mode and notifies the listeners
	private void setCodecMode(AudioCodec codec)
	{
		// Setting the same codec again sends no callbacks; for example, two ConversationNew
		// messages with the same codec notify listeners only once.
		if (codecMode != codec)
		{
			codecMode = codec;
			
			ArrayList listeners = this.callStatus.getItems();
			for (int i = 0; i < listeners.size(); i++)
			{
				((ResultListener)listeners.get(i)).onResult(this.codecMode);
			}
			
		}
	}
	
	public final boolean isDirectCall()			{ return bluetoothHelper.isBluetoothEnabled() && isAllowed(); }
	public final void setCallListener(ConnectionStateListener callListener_) { this.callListener = callListener_; }
	// set the audio session state
	public final void setBluetoothOn(boolean bluetoothOnStatus)
	{
		LogManager.logger.info("CallManager: setBluetoothOn: " + bluetoothOnStatus + " perv status:" + this.bluetoothOn);
		this.bluetoothOn = bluetoothOnStatus;
		if (this.bluetoothOn) 
		{
			audioManager.setMode(AudioManager.MODE_NORMAL);
			bluetoothHelper.startBluetooth();
		} else {
			bluetoothHelper.stopBluetooth();
			audioManager.setMode(AudioConfigurationFactory.getInstance().getInCallAudioManagerMode());
		}
	}
	public final boolean isBluetoothOn()	{ return this.bluetoothOn; }	
	/**
	 * Setting audioModeChanged makes restoreDeviceState later return the device to
	 * previousAudioMode.
	 */
	public final void restoreAudioMode() 
	{
		audioManager.setSpeakerphoneOn(false);  // Reset the speaker phone configuration
		audioManager.setMode(AudioConfigurationFactory.getInstance().getInCallAudioManagerMode());
		audioModeChanged = true;
	}
	
	public final boolean isSpeakerRequested() { return speakerRequested; }
	public final boolean isBluetoothConnected() { return (bluetoothHelper.isScoAvailable()); }

	@Override
	public boolean isCallScreenRequired()
	{
		// Both conditions must hold: at 299999 ms this returns false even when the superclass
		// returns true, and at 300000 ms it passes that check through.
		return super.isCallScreenRequired() && (getElapsedMillis() >= FIVE_MINUTES);
	}
	
	// configure speaker/headset audio route
	public final void setSpeakerphoneOn(boolean on)	
	{
		LogManager.logger.info("AudioCall:setSpeakerphoneOn speakerOn=" + on);
		
		// With direct audio the caller's value is ignored and the speaker is always requested.
		if(AudioConfigurationFactory.getInstance().isDirectAudioEnabled())
		{
			// With direct audio the speaker is always on
			LogManager.logger.info("CallManager: override speaker request: the speaker is set to 'ON'");
			speakerRequested = true; 
		}
		else
			speakerRequested = on;
		
		// Only the request is stored here; the audio manager is changed later, when
		// speakerRunnable runs on the handler thread.
		runOnHandlerThread(speakerRunnable);
	}	
	
	// applies the speaker state to the audio manager and the media engine
	final void internalSetSpeakerphoneOn(boolean on)
	{
		// Before preDial or onCallInfoReceived builds the engine, and after stopMediaEngine, the
		// request has no effect and audioRoute keeps its old value.
		if (mediaController != null)
		{
			speakerActive = on;
			mediaController.pausePerformanceMonitors();
			AudioConfiguration config = AudioConfigurationFactory.getInstance();
			// There are three paths. Direct audio forces the speaker without touching the audio
			// mode. AEC switches between the configured communication mode and the in-call mode.
			// Otherwise, speaker uses MODE_NORMAL at maximum stream volume and earpiece uses
			// MODE_IN_CALL.
			if (config.isDirectAudioEnabled())
			{
				speakerActive = true;
			}
			else if (config.isAecEnabled())
			{
				int mode;
				if (speakerActive)
					mode = config.getCommunicationMode();
				else
					mode = config.getInCallAudioManagerMode();
				// The mode is written only when it differs, so a repeated toggle leaves an
				// already-correct mode untouched.
				if (audioManager.getMode() != mode)
					audioManager.setMode(mode);
				audioManager.setSpeakerphoneOn(speakerActive);
				if (config.isSpeakerphoneRequired())
					mediaController.pauseAudioCapture();
			}
			else
			{
				if (speakerActive)
				{
					LogManager.logger.info("AudioCall:setSpeakerphoneOn mAudioManager.setMode(AudioManager.MODE_NORMAL);");
					audioManager.setMode(AudioManager.MODE_NORMAL);
					int streamType = AudioConfigurationFactory.getInstance().getPlayerStreamType();
					// Raises the configured player stream to its maximum volume; flag 0 requests
					// no volume UI or sound.
					audioManager.setStreamVolume(streamType, audioManager.getStreamMaxVolume(streamType), 0);
				}
				else
				{
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					LogManager.logger.info("AudioCall:internalSetSpeakerphoneOn AudioManagerMode = MODE_IN_CALL");
				}
				if (config.isSpeakerphoneRequired())
					mediaController.pauseAudioCapture();
			}
			
			if (speakerActive)
				audioRoute = AudioRoute.SPEAKER;
			else
				audioRoute = AudioRoute.EARPIECE;
			mediaController.setActive(speakerActive);
			// For device index 6 only, the AGC toggle follows the speaker state;
			// restoreDeviceState turns it off again.
			if (DeviceDetector.getDeviceIndex() == 6)
			{
				setStreakAgc(speakerActive);
			}
			// This runs after audioRoute is reassigned above, so shouldAcquireAudioFocus sees the
			// new route.
			if (shouldAcquireAudioFocus())
			{
				if (speakerActive)
					audioFocus.suspend();
				else
					audioFocus.resume();
			}
		}
	}
	
	@Override
	protected boolean preDial() 
	{
		boolean success = false;
		LogManager.logger.debug("AudioCall:preDialToServer");		
		// Nothing audio-related is set up unless the superclass pre-dial succeeds, and then false
		// is returned unchanged.
		if ((success = super.preDial()))
		{
			codecs = AudioCodecsManager.getSupportedModes(this.getCallInfo());
			setCodecMode(AudioCodecsManager.defaultMode);
			
			// in call start
			previousAudioMode = audioManager.getMode();			
			audioManager.setMode(AudioConfigurationFactory.getInstance().getInCallAudioManagerMode());
			audioModeChanged = true;
			audioSession.setActiveCall(this);

			mediaController = new MediaEngine(this, audioSession);
			// The engine is only initialised here; postDialToServer starts it once the dial to the
			// server succeeds.
			mediaController.init(); // initiates media controller.
		}
		
		return success;
	}
	
	@Override
	protected boolean prepareMedia()
	{
		try
		{
			// Sends the call origin, remote name, local IP address and the codec list chosen in
			// preDial, wrapped in a DeviceInfoMessage; an IOException makes the method return
			// false.
			Application.getInstance().
						getConnectionManager().
						getSessionSender().
						onMessage(new DeviceInfoMessage(
								new NewDialMessage(
										this.getCallOrigin(),
										this.getCallInfo().getName(), 
										TeltelinConnectionManager.getLocalIpAddress(), 
										this.codecs)
										)
						);	
		}
		
		catch (IOException e)
		{
			LogManager.logger.error("AudioCall:dialToServer error dialing to server. " + e.toString());
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	@Override
	protected final boolean postDialToServer()
	{
		boolean success = false;
		if ((success = super.postDialToServer()))
		{
			// After starting the engine, the current route is reapplied; this is the earpiece
			// unless the speaker was already chosen.
			mediaController.start();
			setSpeakerphoneOn( audioRoute == AudioRoute.SPEAKER);
		}
		return success;
	}

	//---------------------------------------------------------------------------
    // Overrides
	//---------------------------------------------------------------------------
	
	@Override
	protected boolean shouldAcquireAudioFocus() { return  audioRoute == AudioRoute.EARPIECE; }
	
	@Override
	protected void onCallConnected()
	{
		// The notification is kept in inCallNotification as well as being posted to the
		// application event bus.
		inCallNotification = new InCallEvent();
		inCallNotification.setBuddyId(getCallInfo());
		Application.getInstance().getEventBus().addNotification(inCallNotification);				
	}
	
	@Override
	protected TeltelinEvent createInCallNotification()
	{
		CallEvent callEvent;
		// A call still in INCOMING state that the remote side did not hang up becomes a
		// missed-call event. For example, an answered incoming call is no longer INCOMING, so it
		// gets an IncomingVoiceCallEvent marked not new.
		if(getCallState() == CallState.INCOMING && !isRemoteHangup() )
		{
			callEvent = new MissedVoiceCallEvent();
		}
		else
		{
			if(getCallOrigin().equals(ServiceId.EfringOut))
			{
				callEvent = new TeltelinOutCallEvent();
			}			
			else if(this.getDirection() == CallDirection.INCOMING)
				callEvent = new IncomingVoiceCallEvent();
			else
				callEvent = new OutgoingVoiceCallEvent();
			callEvent.setNew(false);
		}
		callEvent.setCallData(this);
		return callEvent;
	}	
	
	
	@Override
	protected int getMediaFlags() { return 6; }

	@Override
	protected void switchMediaChannel(ChannelConnection mediaChannel_)
	{		
		// change the transmitter channel
		
		if(mediaController == null)
		{
			LogManager.logger.error("AudioCall:changeMediaChannel channel changed but media engine is null. Ignoring..");
			return;
		}

		// The check is on the current mediaChannel field, not on the argument; only the first
		// channel builds the sender and receiver and hooks them into the engine chains.
		if ( this.mediaChannel == null)
		{
			audioChannel = new AudioPacketsSender(mediaChannel_.getSink());
			codecChannel = new AudioMediaChannel(mediaChannel_.getDispatcher());					
			codecChannel.start();
			mediaController.getIncomingAudioChain().addDestination(audioChannel); 
			mediaController.getPlaybackChain().addListener(codecChannel);	
		}
		else		
			this.audioChannel.setDestination(mediaChannel_.getSink());
		
	}
		
	@Override
	protected boolean onAnswer(BaseTeltelinActivity activityContext) throws IOException
	{
		// The audio mode is set, the engine initialised and started, and the route reapplied, all
		// only after the superclass answer succeeds.
		boolean success = super.onAnswer(activityContext); 

		if (success)
		{
			audioManager.setMode(AudioConfigurationFactory.getInstance().getInCallAudioManagerMode());
			audioModeChanged = true;
			mediaController.init();
			mediaController.start();
			setSpeakerphoneOn(audioRoute == AudioRoute.SPEAKER);
		}

		return success;		
	}
	
	@Override
	protected  void onAnswered() throws IOException
	{		
		// The channel id is cast to a byte, keeping its low 8 bits, so 200 would be sent as -56.
		Application.getInstance().getConnectionManager().
			getSessionSender().
			onMessage(new NewAnswerMessage(
					(byte)getChannelId(), 
					codecMode, 
					null));		
	}
	
	@Override
	protected void onConversationNew(ConversationNewMessage conversationMessage)
	{
		super.onConversationNew(conversationMessage);
		LogManager.logger.info("AudioCall:onConversationNew Selecting codec " + conversationMessage.getAudioCodec());
		// The server's chosen codec replaces the one picked earlier, and the jitter buffer is then
		// reset to start clean.
		setCodecMode(conversationMessage.getAudioCodec());
		if(mediaController != null)
			mediaController.resetJitterBuffer();
		// The guard keeps a second ConversationNew from saving the SILENT mode as the ringer mode
		// to restore.
		if(!ringerChanged)
		{
			previousRingerMode = audioManager.getRingerMode();
			ringerChanged = true;
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
		if(AudioConfigurationFactory.getInstance().isAecEnabled())
			audioManager.setMode(AudioConfigurationFactory.getInstance().getInCallAudioManagerMode());
		// A call switches to bluetooth automatically when an SCO link is already available.
		if (bluetoothHelper.isScoAvailable())
			setBluetoothOn(true);		
		audioModeChanged = true;
		try
		{
			mediaController.startAudioRecorder();
		} 
		catch (IllegalStateException e)
		{
			LogManager.logger.error("AudioCall:onConversationNew startAudioRecorder failed (IllegalStateException)");
			
			e.printStackTrace();
			// The exception is rethrown after logging; ConversationNewTask catches it and does not
			// move the call to IN_PROGRESS.
			throw e;					
		}		
	}
	
	@Override
	public void onCallInfoReceived(NearEndRingingMessage ringingMessage) throws UnknownHostException
	{
		boolean isDirect = false;
		ArrayList codecs = ringingMessage.getAudioCodecs();
		// The codec is chosen from the offered list first; the list is then checked for the four
		// codecs that make a direct call possible.
		this.setCodecMode(AudioCodecsManager.chooseMode(codecs));		
		{
			// Check if any of the audio codecs used for direct are in the relevant to call codecs
			if(codecs.contains(AudioCodec.MODE_SPEEX_15) ||
			   codecs.contains(AudioCodec.MODE_SPEEX_8) ||
			   codecs.contains(AudioCodec.MODE_AMR_4_75) ||
			   codecs.contains(AudioCodec.MODE_AMR_12_2))
			{
				isDirect = true;
			}
		}
		
		if(!isDirect)
		{
			LogManager.logger.info("AudioCall:onNearEndRinging This call won't be direct since there are no supported audio codecs.");
			try 
			{
				// When no such codec is offered, the server is told NONE; if sending fails, this
				// is only logged and setup continues.
				Application.getInstance().getConnectionManager().getSessionSender().onMessage(new DirectDecisionMessage(DirectLinkType.NONE));
			} 
			catch (IOException e)
			{
				LogManager.logger.error("AudioCall:onNearEndRinging Failed to send the direct decision message with NONE");
				e.printStackTrace();
			}
		}
		
		setAllowed(isDirect);
		
		switchMediaChannel(mediaChannel);
		
		audioSession.setActiveCall(this);
		// The engine is built but not initialised here; onAnswer initialises and starts it, and
		// the superclass handler runs last.
		this.mediaController = new MediaEngine(this, audioSession);		
		super.onCallInfoReceived(ringingMessage);
	}
	
	@Override
	protected void cleanupConnection()
	{
		// Because the field is cleared after stopping, a repeated cleanup skips the stop.
		super.cleanupConnection();
		if(codecChannel != null)
		{
			codecChannel.stop();
			codecChannel = null;			
		}		
	}
	
	@Override
	protected void onCallReset()
	{
		// The media engine is stopped before the superclass resets call state.
		stopMediaEngine();
		
		super.onCallReset(); 
	}	
	
	protected void stopMediaEngine()
	{
		LogManager.logger.debug("AudioCall:stopMediaEngine " + mediaController);
		// Stops and releases the engine, then detaches this call from the codec session; later
		// calls find a null engine and do nothing.
		if (mediaController != null)
		{
			mediaController.stop();
			mediaController.release();
			mediaController = null;			
			audioSession.setActiveCall(null);
		}
	}
	
	@Override
	protected final void restoreDeviceState() 
	{
		super.restoreDeviceState();
		
		// restore ringer mode and audio mode if they were changed
		if (ringerChanged) {
			audioManager.setRingerMode(previousRingerMode);
			ringerChanged = false;
			LogManager.logger.debug("RingerMode = "+previousRingerMode);
		}
		
		directCall = false;
		CallManager callManager = Application.getInstance().getCallManager();
		// The saved audio mode is restored only if this call changed it and no GSM call is
		// running; a missing CallManager counts as no GSM call.
		if(audioModeChanged && 
		  (callManager == null || !callManager.isInGSMCall()))
		{
			if (bluetoothHelper.isScoAvailable())
				setBluetoothOn(false);
			audioManager.setMode(previousAudioMode);
			audioModeChanged = false;
			LogManager.logger.debug("AudioMode = "+AudioManager.MODE_NORMAL);
			
			if (DeviceDetector.getDeviceIndex() == 6)
			{
				setStreakAgc(false);
			}			
		}
		
		// The speakerphone is switched off on every restore, even when the audio mode was left
		// alone.
		audioManager.setSpeakerphoneOn(false);
		LogManager.logger.debug("Speakerphone is off");		
	}
	
	final void setStreakAgc(boolean setOn)
	{
		try {
			// The method is looked up by reflection at each call; any failure, including an absent
			// method, is only logged at info level.
			AudioManager.class.getMethod("setVRModeOn", boolean.class).invoke(audioManager, setOn);
			LogManager.logger.debug("AudioCall:dellStreakDisableAGC "+setOn+"): Success");
		}
		catch(Exception e)		{
			LogManager.logger.info("AudioCall:dellStreakDisableAGC "+setOn+"): couldn't disable or enable AGC on Dell Streak, might be a different firmware");
		}
	}   	
}
