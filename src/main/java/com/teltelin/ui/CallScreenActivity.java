/*
 * Drives the on-screen UI for the single active call held by the call manager. onCreate fetches
 * that call, keeps typed references to it (audio, video, group video, video room), picks the
 * service icons from the call origin and registers a call-state listener. Each onResume runs
 * onEvent, which builds either a video layout or the regular call layout and then dispatches on
 * uiState to one of the switchState methods. Those methods show the accept/reject or in-progress
 * views and start a call timer. On termination they choose between an invite prompt, a rate-us
 * dialog, video-room exit handling and a delayed finish. onPause and onDestroy detach the
 * listeners and release the video views and timers.
 */
package com.teltelin.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltelin.Application;
import com.teltelin.ConfirmationRequest;
import com.teltelin.Conversation;
import com.teltelin.DeviceDetector;
import com.teltelin.DialogView;
import com.teltelin.RingtonePlayer;
import com.teltelin.ServiceId;
import com.teltelin.TonePlayer;
import com.teltelin.UserId;
import com.teltelin.audio.device.AudioConfigurationFactory;
import com.teltelin.data.InvitationPromptsTable;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.AudioCall;
import com.teltelin.media2.Call;
import com.teltelin.media2.GroupVideoCall;
import com.teltelin.media2.CallDirection;
import com.teltelin.media2.CallHangupReason;
import com.teltelin.media2.CallState;
import com.teltelin.media2.CameraController;
import com.teltelin.media2.MediaStateListener;
import com.teltelin.media2.MediaType;
import com.teltelin.media2.ResultCallback;
import com.teltelin.media2.StatisticsManager;
import com.teltelin.media2.StatisticsReceiver;
import com.teltelin.media2.VideoCall;
import com.teltelin.media2.VideoRoomCall;
import com.teltelin.playgrounds.R;
import com.teltelin.session.VideoRoomParticipant;
import com.teltelin.storage.DataListener;
import com.teltelin.video.QualityIndicator;
import com.teltelin.video.QualityIndicatorManager;

public class CallScreenActivity extends TeltelinTitleActivity {
	/**
	 * Created in onCreate only after an active call is found, and released in onDestroy.
	 */
	private TonePlayer lifecycleHelper;

	private android.widget.ImageButton dialpadButton;
	android.widget.ImageButton speakerButton;
	android.widget.ImageButton bluetoothButton;
	android.widget.ImageButton acceptButton;
	private android.widget.ImageButton rejectButton;
	private Button endCallButton;
	private View videoEndCallButton;
	TextView messageView; // Messages view for video calls.
	String callerName;
	ImageView qualityImage;
	QualityIndicatorManager qualityListener;
	QualityIndicator networkListener;
	private int[] callIconIds;
	private SurfaceView previewView;
	SurfaceView videoFrameView;
	VideoViewerDestination videoFrameController;
	VideoPreviewHelper previewController;
	OverlayUI overlayUi;
	
	/**
	 * The single call this screen shows, taken from the call manager in onCreate. The typed fields
	 * below hold this same object, cast when it is an instance of that type and null otherwise.
	 */
	Call activeCall;

	AudioCall bluetoothCall;

	VideoCall videoCall;
	
	private GroupVideoCall roomCall;
	VideoRoomCall conferenceCall;
	private Conversation buddy;
	CallScreenDelayedCallback timerHelper;

	/**
	 * Set to true at the start of onDestroy.
	 */
	boolean finishing = false;
	private AudioManager audioManager = null;
	long startTime = 0l;
	/**
	 * Set when the video layout requests an orientation other than the current one. While it is
	 * true, onEvent builds no OverlayUI and onResume skips notifyFromCallScreen.
	 */
	private boolean switchingOrientation = false;
	
	private boolean isGroupCall = false;
	
	/**
	 * Tracks which layout is inflated. onEvent sets one of these flags and clears the other.
	 * onResume clears inVideoLayout so the video layout is rebuilt on every resume, while the
	 * regular layout is built only once unless the video branch clears its flag.
	 */
	private boolean inVideoLayout = false;
	private boolean regularLayoutShown = false;

	ResultCallback callListener= new CallStateListener(this);
	private View.OnClickListener dtmfKeyListener = new DtmfKeyListener(this);
	DataListener callMessageListener = new CallScreenOfferListener(this);
	/**
	 * Nine entries: 0 at index 0 (no icon), then four portrait drawables, then four landscape
	 * (_land) drawables.
	 */
	int[] signalIconIds = new int[]{0,
									R.drawable.average_icon,
									R.drawable.average_network,
									R.drawable.slow_icon,
									R.drawable.slow_network,
									
									R.drawable.average_icon_land,
									R.drawable.average_network_land,
									R.drawable.slow_network_icon_land,
									R.drawable.slow_network_land};
	boolean showingTimer = false;
	/**
	 * Opaque default color. The portrait video branch of onEvent replaces it with the
	 * video_portrait_timer_bg resource.
	 */
	private int timerBackgroundColor = Color.argb(255, 0xde, 0xe8, 0xbb);
	/**
	 * Set true both in the device-index-8 branch and in the portrait branch of onEvent. It is
	 * passed as the portrait flag to both video controllers.
	 */
	boolean landscapeVideo = false;
	
	/**
	 * Filled in the constructor with the twelve keypad characters in row order: 1-9, then *, 0, #.
	 */
	char[] dtmfChars;	 

	/**
	 * Id of the Bluetooth options item. It is added in onPrepareOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	private final int bluetoothMenuId = 1008;

	/**
	 * Gate so that doShowMessage displays one message at a time. doShowMessage clears it, and
	 * onEvent and onPause set it back to true.
	 */
	boolean canShowMessage = true;
	int messageCount = 0; // Generic text message counter.
	
	/**
	 * Filled with the buddy's name in onEvent and shown in the txtCallerMood view.
	 */
	private String callerMood = "";
	/**
	 * Started by startCallTimer for the dialing and in-progress states. It is cancelled and reset
	 * to null on termination and in onDestroy, so a later startCallTimer can create a new one.
	 */
	private CountDownTimer callTimer = null;
	/**
	 * Created by scheduleFinish and cancelled in onDestroy.
	 */
	private CountDownTimer ringTimer = null;
	/**
	 * Null until onEvent copies the call's state into it, or until onCreate restores it from the
	 * saved bundle. switchStateIncomingCall and switchStateTerminated overwrite it.
	 */
	CallState uiState = null;

	public CallScreenActivity() {
		dtmfChars = new char[]{'1','2','3',
				   			   '4','5','6',
				   			   '7','8','9',
				   			   '*','0','#'};
	}

	// Finishes the screen when the call is already over, hangs up otherwise.
	final void onEndCallClicked() {
		// After termination the end call button is re-enabled, so a second press closes the screen
		// instead of hanging up again.
		if (activeCall.getCallState() == CallState.TERMINATED) {
			finish();
		} else {
			hangup();
		}
	}

	// Positive seconds show the elapsed time, negative ones mean the call is still connecting.
	final void updateCallTime(int seconds) {
		// DateUtils formats 75 seconds as "01:15". Zero clears the text.
		if (seconds > 0) {
			setLowerText(DateUtils.formatElapsedTime(seconds));
		} else if (seconds < 0) {
			setLowerText("Connecting...");
		} else {
			setLowerText("");
		}
	}

	final void doShowMessage(String message) {
		// The gate is cleared before the null check, so a null message also closes it without
		// scheduling a hide task.
		if (canShowMessage) {
			canShowMessage = false;
			if (message != null) {
				// Display time grows with the message length.
				int duration = message.length() / 15 * 1000 + 3500;
				messageCount++;
				// The same hide task is used in both paths. It goes on the app main handler for
				// the GL overlay and on the message view itself for the Android view.
				MessageQueueTicker hideTask = new MessageQueueTicker(this);
				if (overlayUi != null) {
					LogManager.logger.debug("CallScreenActivity:doShowMessage - using GL OverlayUI");
					// The Android message view is emptied and hidden so that only the GL overlay
					// shows the text.
					messageView.setVisibility(View.GONE);
					messageView.setText("");
					OverlayUI.showGLMessage(overlayUi, message, duration);
					Application.getInstance().getMainHandler().postDelayed(hideTask, duration);
				} else if (messageView != null) {
					// Only the video layouts have a message view; the audio layout (DTMF keys)
					// shows none.
					LogManager.logger.debug("CallScreenActivity:doShowMessage - using Android UI");
					messageView.setText(message);
					messageView.setVisibility(View.VISIBLE);
					messageView.requestLayout();
					messageView.postDelayed(hideTask, duration);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!appReady) {
			onAppNotReady();
		} else {
			if (DeviceDetector.getDeviceIndex() == 8 || DeviceDetector.getDeviceIndex() == 20) {
				LogManager.logger.debug("CallScreenActivity: Toshiba laptop setScreenOrientation Landscape");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			activeCall = Application.getInstance().getCallManager().getActiveCall();
			if (activeCall == null) {
				LogManager.logger.error("Call Screen cant be shown when there is no active call");
				finish();
			} else {
				bluetoothCall = activeCall instanceof AudioCall ? (AudioCall) activeCall : null;
				videoCall = activeCall instanceof VideoCall ? (VideoCall) activeCall : null;
				roomCall = activeCall instanceof GroupVideoCall ? (GroupVideoCall) activeCall : null;
				conferenceCall = activeCall instanceof VideoRoomCall ? (VideoRoomCall) activeCall : null;
				// Fullscreen is requested for video calls here, before any content view is set in
				// onEvent.
				if (activeCall instanceof VideoCall) {
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				LogManager.logger.info("CallScreenActivity:onCreate register event listener");
				activeCall.addListener(callListener);
				ServiceId serviceId = activeCall.getCallOrigin();
				// Call icon and end call icon for the service
				int[] iconIds = new int[2];
				// Entry 0 is the icon shown while the call is live; entry 1 replaces it in
				// switchStateTerminated. Services with no mapping get 0 for both.
				switch (serviceId) {
					case EServiceIdUnknown:
						iconIds[0] = 0;
						iconIds[1] = 0;
						break;
					case EOFServiceId:
					case EFastVideoConf:
						iconIds[0] = R.drawable.calling_teltelin_call;
						iconIds[1] = R.drawable.calling_teltelin_endcall;
						break;
					case ESkype:
						iconIds[0] = R.drawable.calling_skype_call;
						iconIds[1] = R.drawable.calling_skype_endcall;
						break;
					case EOFEchoServiceId:
						iconIds[0] = R.drawable.calling_teltelin_type;
						iconIds[1] = R.drawable.calling_teltelin_endcall;
						break;
					case EMediaChannelId:
						iconIds[0] = 0;
						iconIds[1] = 0;
						break;
					case EGoogleTalk:
						iconIds[0] = R.drawable.calling_gtalk_call;
						iconIds[1] = R.drawable.calling_gtalk_endcall;
						break;
					case EMsnMsgr:
						iconIds[0] = R.drawable.calling_msn_call;
						iconIds[1] = R.drawable.calling_msn_endcall;
						break;
					case ESIPServiceId:
						iconIds[0] = R.drawable.calling_sip_call;
						iconIds[1] = R.drawable.calling_sip_endcall;
						break;
					case EICQServiceId:
						iconIds[0] = R.drawable.calling_icq_call;
						iconIds[1] = R.drawable.calling_icq_endcall;
						break;
					case EPBServiceId:
						iconIds[0] = 0;
						iconIds[1] = 0;
						break;
					case ETwitterServiceId:
						iconIds[0] = 0;
						iconIds[1] = 0;
						break;
					case EYahooServiceId:
						iconIds[0] = 0;
						iconIds[1] = 0;
						break;
					case EAIMServiceId:
						iconIds[0] = 0;
						iconIds[1] = 0;
						break;
					case EfringOut:
						iconIds[0] = R.drawable.calling_fringout_call;
						iconIds[1] = R.drawable.calling_fringout_endcall;
						break;
					default:
						iconIds[0] = 0;
						iconIds[1] = 0;
						break;
				}
				callIconIds = iconIds;
				buddy = activeCall.getBuddy();
				// Restores the state the screen last displayed from its saved ordinal. onEvent
				// reads the call's own state only when uiState is still null. The ordinal is only
				// meaningful while the CallState declaration order stays the same.
				if (savedInstanceState != null && savedInstanceState.containsKey("ui_state")) {
					uiState = CallState.values()[savedInstanceState.getInt("ui_state")];
				}
				updateStatusIcon();
				lifecycleHelper = new TonePlayer(this);
				// True only for GroupVideoCall. It controls the preview's conference flag and the
				// invite button's visibility.
				isGroupCall = roomCall != null;
			}
		}
	}

	/**
	 * Called from onResume. It builds the layout, binds the buttons, then dispatches on uiState.
	 * Only VideoCall instances outside the INCOMING state get the video layout, so an incoming
	 * video call uses the regular layout with video accept buttons.
	 */
	final void onEvent() {
		LogManager.logger.debug("CallScreenActivity: buildUI: UiState="+ uiState +" mActiveCall.getType()="+ activeCall.getCallManager());		
				
		if(uiState == null){
			uiState = activeCall.getCallState();
			LogManager.logger.debug("CallScreenActivity: buildUI: CallState=UiState="+ uiState);
		}
		if (activeCall instanceof VideoCall && uiState != CallState.INCOMING) {
			LogManager.logger.debug("CallScreenActivity: displayVideo "+(!inVideoLayout));
			if (!inVideoLayout) {
				LogManager.logger.debug("CallScreenActivity: displayVideo 1");				
        		
				//Set VideoCall layout
        		int deviceType = DeviceDetector.getDeviceIndex();		        		
        		// Layout choice by device: index 8 gets full_video_land. Index 14 or 11, or API
        		// level 9 and above, gets portrait with a layout chosen by call direction.
        		// Everything else gets landscape full_video.
        		if(deviceType == 8){
        			landscapeVideo = true;        			
        			setContentView(R.layout.full_video_land);
        		}
        		else if(deviceType == 14 ||
        				deviceType == 11 ||
        				DeviceDetector.getApiLevel() >= 9){
        			LogManager.logger.verbose("CallScreenActivity:displayVideo orientation= "+getResources().getConfiguration().orientation);
        			// A pending orientation change is recorded before the new orientation is
        			// requested.
        			if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
        				switchingOrientation = true;        			
        			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        			if(activeCall.getDirection() == CallDirection.INCOMING){
        				setContentView(R.layout.full_video);
        			}
        			else{
        				setContentView(R.layout.full_video_outgoing);
        			}
        			landscapeVideo = true;
        			timerBackgroundColor = getResources().getColor(R.color.video_portrait_timer_bg);
        		}
        		else{
        			LogManager.logger.verbose("CallScreenActivity:displayVideo orientation= "+getResources().getConfiguration().orientation);
        			if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
        				switchingOrientation = true;        			
        			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        			setContentView(R.layout.full_video);
        		}
        		regularLayoutShown = false;
				inVideoLayout = true;
				videoFrameView = (SurfaceView) findViewById(R.id.video_videoFrame);
				previewView = (SurfaceView) findViewById(R.id.video_PreviewView);
				LogManager.logger.debug("CallScreenActivity:displayVideo mVideoFrame "+ videoFrameView.getWidth() +"x"+ videoFrameView.getHeight());
				// The remote-frame renderer and the preview helper both get the same portrait
				// flag. The preview is initialised before its delegate is handed to the frame
				// renderer as transform listener.
				videoFrameController = new VideoViewerDestination(videoFrameView, videoCall);
				videoFrameController.setIsInPortrait(landscapeVideo);
				videoFrameController.configurePaints();
				previewController = new VideoPreviewHelper(previewView, (ImageView)findViewById(R.id.imgVideoFrame), this, videoCall);
				previewController.setIsInPortrait(landscapeVideo);
				previewController.setIsInConference(isGroupCall);
				// The GL overlay exists only for video room calls built while no orientation
				// switch is pending. Later message and dialog code routes through it when it is
				// present.
				if (conferenceCall != null && !switchingOrientation) {
					overlayUi = new OverlayUI(this);
					overlayUi.setup(this);
				}
				previewController.init();
				videoFrameController.setTransformListener(previewController.getDelegate());
			}
			// The switch camera button is hidden, along with its left border, for room calls or
			// when CameraController reports no front camera. Otherwise it is enabled and wired up.
			android.widget.ImageButton switchCameraButton = (android.widget.ImageButton) findViewById(R.id.btnSwitchCamera);
			if (switchCameraButton != null) {
				CameraController cameraManager = new CameraController();
				if (conferenceCall != null || !cameraManager.isFrontCamera()) {
					switchCameraButton.setVisibility(View.GONE);
					View borderView = findViewById(R.id.leftBorder);
					if(borderView != null) {
						borderView.setVisibility(View.GONE);
					}
				} else {
					switchCameraButton.setEnabled(true);
					switchCameraButton.setOnClickListener(new SwitchCameraClickListener(this));
				}
			}
			// Show a message read from the queue on the frame.
			messageView = (TextView) findViewById(R.id.txtMessageView);
			LogManager.logger.debug("CallScreenActivity:displayVideo messagesView="+ messageView);
			canShowMessage = true;
			String message = null;
			// The listener is registered first, for later messages. Then the head of the queue is
			// read with peek for the first display.
			if (activeCall != null) {
				activeCall.getMessageQueue().addListener(callMessageListener);
				message = (String) activeCall.getMessageQueue().peek();
			}
			// With no queued message, the message view shows the low video quality notice or is
			// hidden and emptied. videoCall is non-null here because this branch requires a
			// VideoCall.
			if (message != null) {
				showMessage(message);
			} else if (messageView != null) {
				if (videoCall.isLowVideoQuality()) {
					messageView.setText(R.string.call_screen_low_video_message);
					messageView.setVisibility(View.VISIBLE);
				} else {
					messageView.setVisibility(View.GONE);
					messageView.setText("");
				}
			}

			// A quality listener is attached to the call's quality statistics only when the layout
			// has the quality image.
			qualityImage = (ImageView) findViewById(R.id.imgVideoQuality);
			if (qualityImage != null) {
				qualityListener = new QualityIndicatorManager();
				videoCall.getStatistics().getQualityStats().setListener(qualityListener);
			}
			
			android.widget.ImageButton btnInvite = (android.widget.ImageButton) findViewById(R.id.btnInvite);
			if (btnInvite != null) {
				btnInvite.setOnClickListener(new InviteClickListener(this));
			}
			
		} else {
			// Regular layout orientation: index 8 is landscape and index 6 follows the sensor. Any
			// other device is set to portrait unless portrait or landscape is already requested.
			int deviceType = DeviceDetector.getDeviceIndex();
			if(deviceType == 8){
    			LogManager.logger.debug("CallScreenActivity: setScreenOrientation Landscape");
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    		}
			else if(deviceType == 6){
				LogManager.logger.debug("CallScreenActivity: setScreenOrientation Sensor");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}			
			else if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
    			LogManager.logger.debug("CallScreenActivity: setScreenOrientation Portrait");
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		}
			LogManager.logger.debug("CallScreenActivity: displayRegular");
			// Built once; only the video branch clears regularLayoutShown.
			if (!regularLayoutShown) {
				LogManager.logger.debug("CallScreenActivity: displayRegular 1");
				if(DeviceDetector.getDeviceIndex() == 20)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				setContentView(R.layout.callscreen);
				titleFragment.init();
				titleFragment.getTitleView().setVisibility(View.GONE);
				regularLayoutShown = true;
				inVideoLayout = false;
				// The dialpad is wired only for audio calls from the SIP or fringOut services.
				// Other calls get a disabled dialpad button with a greyed tooltip.
				if(activeCall.getCallManager() == MediaType.AUDIO && 
				   (activeCall.getCallOrigin() == ServiceId.ESIPServiceId ||
					activeCall.getCallOrigin() == ServiceId.EfringOut)){
					setupDialpad();
				}
				else
				{
					dialpadButton = (android.widget.ImageButton) findViewById(R.id.btnDialpad);
					if(dialpadButton != null){
						dialpadButton.setEnabled(false);
						TextView txtTooltipDialer = (TextView) findViewById(R.id.txtTooltipDialer); 
						txtTooltipDialer.setTextColor(getResources().getColor(R.color.tooltip_text_disable));						
					}
				}
				
				//Initial values
				ImageView imgCallIcon = (ImageView) findViewById(R.id.CallIcon);						
				imgCallIcon.setImageResource(callIconIds[0]);						
						
				imgCallIcon.setVisibility(View.VISIBLE);
				if (buddy != null){
					final Bitmap thumbnail = buddy.getThumbnail();
					if (thumbnail != null) {
						final ImageView img = (ImageView) findViewById(R.id.imgUser);
						img.setImageBitmap(thumbnail);
					}
				}
				
				ImageView imgCallType = (ImageView) findViewById(R.id.callTypeImage);
				if(imgCallType != null){
					if(activeCall.getCallManager() == MediaType.AUDIO)
						imgCallType.setImageResource(R.drawable.icon_incomming_call);
					else
						imgCallType.setImageResource(R.drawable.icon_incomming_video);
				}
				// setupBottomBar also binds the end call button to the newly inflated bar.
				setupBottomBar(false);
			}
		}

		// Name and mood are set after the layout is built so the views exist. The mood line shows
		// the buddy's name and the name line shows the call's display name.
		if (buddy != null)
			callerMood = buddy.getName();
		setCallerName(activeCall.getDisplayName());
		setupEndCallButton();
		// States without a case leave the layout as built.
		switch (uiState) {
			case DIALING:
				switchStateDialing();
				break;
			case INCOMING:
				switchStateIncomingCall();
				break;
			case IN_PROGRESS:
				switchStateCallInProgress();
				break;
			case TERMINATED:
				switchStateTerminated();
				break;
			default:
				break;
		}
		// When the speakerphone is required, the button is disabled. A layout with the speaker
		// tooltip gets the disabled tooltip drawable; one without it gets the menu drawable.
		speakerButton = (android.widget.ImageButton) findViewById(R.id.btnSpeaker);
		if(speakerButton != null){
			if(AudioConfigurationFactory.getInstance().isSpeakerphoneRequired()){
				LogManager.logger.info("CallScreenActivity: Speaker button always on");
				TextView txtTooltipSpeaker = (TextView) findViewById(R.id.txtTooltipSpeaker);
				speakerButton.setEnabled(false);
				if(txtTooltipSpeaker != null){
					txtTooltipSpeaker.setTextColor(getResources().getColor(R.color.tooltip_text_disable));
					speakerButton.setImageResource(R.drawable.tooltip_speaker_disable);
				}
				else{
					speakerButton.setImageResource(R.drawable.menu_ic_ramcal_state);
				}				
			}
			else{
				updateSpeakerButton();
				speakerButton.setOnClickListener(new SpeakerClickListener(this));
			}			
		}
		// When Bluetooth is not connected, the button is hidden in the video layout. The click
		// listener is attached either way, but the call event listener only when connected.
		bluetoothButton = (android.widget.ImageButton) findViewById(R.id.btnBluetooth);
		if (bluetoothButton != null) {
			if (bluetoothCall.isBluetoothConnected()){
				updateBluetoothButton();
			} else if (inVideoLayout) {
				bluetoothButton.setVisibility(View.GONE);
			}
			bluetoothButton.setOnClickListener(new BluetoothClickListener(this));
			if (bluetoothCall.isBluetoothConnected()) {
				bluetoothCall.setCallListener(new CallEventListener(this));
			}
		}
		
		// In the video layout the invite button and its border show only for group calls. The
		// Bluetooth button and its border are always hidden, overriding the visibility set above.
		if(inVideoLayout){
			int inviteVis = View.GONE;
			// invite button has to be showed only for group model
			if (isGroupCall) {
				inviteVis = View.VISIBLE;
			}
			View btnView = findViewById(R.id.btnInvite);
			if(btnView != null){
				btnView.setVisibility(inviteVis);
			}
			btnView = findViewById(R.id.viewInviteBorder);
			if(btnView != null){
				btnView.setVisibility(inviteVis);
			}
			btnView = findViewById(R.id.btnBluetooth);
			if(btnView != null){
				btnView.setVisibility(View.GONE);
			}
			btnView = findViewById(R.id.viewBluetoothBorder);
			if(btnView != null){
				btnView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		inVideoLayout = false;
		onEvent();
		if(overlayUi != null){
			overlayUi.resume();
		}
		LogManager.logger.debug("CallScreenActivity:onResume mSwitchingOrientation= "+switchingOrientation);		
		if (activeCall.getCallState() == CallState.DIALING && !switchingOrientation) {			
			activeCall.notifyFromCallScreen();
		} 

	}

	@Override
	public void onPause() {
		super.onPause();
		if(activeCall != null){
			activeCall.getMessageQueue().removeListener(callMessageListener);		
			canShowMessage = true;
		}
		//remove listener
		if(conferenceCall != null){
			conferenceCall.setDataListener((com.teltelin.media2.DataListener) null);
		}
		
		if(overlayUi != null){
			overlayUi.pause();
		}
		
		if (previewController != null){
			previewController.onPause();
		}
		
		if(videoFrameController != null){			
			videoFrameController.stop();
			videoFrameController.release();
		}
		
		if(previewController != null){			
			previewController.release();
		}
	}
	
	// Posts the message to the UI thread.
	final void showMessage(String message){
		runOnUiThread(new MessageShowTask(this, message));
	}
	
	/**
	 * The icon shows the alternative route: while the speaker is requested, it shows the earpiece.
	 * The regular layout uses tooltip drawables and a text label; the video layout uses menu-state
	 * drawables.
	 */
	final void updateSpeakerButton(){
		if(regularLayoutShown){
			TextView txtTooltipSpeaker = (TextView) findViewById(R.id.txtTooltipSpeaker);
			boolean bSpeaker = bluetoothCall.isSpeakerRequested();
			if(bSpeaker){
				speakerButton.setImageResource(R.drawable.tooltip_earpiece);
				txtTooltipSpeaker.setText("Earpiece");
			}
			else{
				speakerButton.setImageResource(R.drawable.tooltip_speaker);
				txtTooltipSpeaker.setText("Speaker");
			}
		}
		else{
			if(bluetoothCall.isSpeakerRequested()){
				speakerButton.setImageResource(R.drawable.menu_ic_earpiece_state);
			}
			else{
				speakerButton.setImageResource(R.drawable.menu_ic_ramcal_state);
			}
		}	
	}
	
	/**
	 * The button is enabled only for direct calls. Selected styling follows isBluetoothOn, and the
	 * regular layout changes the background while the video layout changes the image. When
	 * Bluetooth is off, the enabled state is left unchanged. Non-direct calls get a disabled
	 * button and a greyed tooltip.
	 */
	final void updateBluetoothButton(){
		TextView txtTooltipBluetooth = (TextView) findViewById(R.id.txtTooltipBluetooth);
		if(bluetoothButton != null && bluetoothCall.isDirectCall()){
			if(bluetoothCall.isBluetoothOn()){
				bluetoothButton.setEnabled(true);
				if(txtTooltipBluetooth != null){
					txtTooltipBluetooth.setTextColor(getResources().getColor(R.color.black));
				}
				if(regularLayoutShown)
					bluetoothButton.setBackgroundResource(R.drawable.calling_tooltip_button_selected);
				else
					bluetoothButton.setImageResource(R.drawable.menu_ic_bluetooth_selected);
			}
			else{
				if(regularLayoutShown)
					bluetoothButton.setBackgroundResource(R.drawable.calling_tooltip_button);
				else
					bluetoothButton.setImageResource(R.drawable.menu_ic_bluetooth);
			}
		}
		else{
			if(bluetoothButton != null)
				bluetoothButton.setEnabled(false);
			if(txtTooltipBluetooth != null){
				txtTooltipBluetooth.setTextColor(getResources().getColor(R.color.tooltip_text_disable));
			}
		}
	}
	
	/**
	 * The dialpad button toggles the keypad, and every child of the DTMF grid shares the one key
	 * listener.
	 */
	private void setupDialpad() {
		dialpadButton = (android.widget.ImageButton) findViewById(R.id.btnDialpad);
		dialpadButton.setOnClickListener(new DtmfToggleClickListener(this));

		DialerGridLayout dtmfButtons = (DialerGridLayout) findViewById(R.id.callscreen_dtmf);
		for (int i = 0; i < dtmfButtons.getChildCount(); i++) {
			dtmfButtons.getChildAt(i).setOnClickListener(dtmfKeyListener);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		if (regularLayoutShown) {
			addSettingsMenuItem(menu);			
			super.onPrepareOptionsMenu(menu);
		} else {
			if (bluetoothCall.isBluetoothConnected()) {
				menu.add(0, bluetoothMenuId, 0, R.string.call_screen_menu_bluetooth_title)
					.setIcon(R.drawable.ic_menu_bluetooth);
				
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		if (item.getItemId() == bluetoothMenuId) {
			if (bluetoothButton != null)
				bluetoothButton.performClick();
		} else
			res = super.onOptionsItemSelected(item);
		return res;
	}

	@Override
	public void onDestroy() {
		finishing = true;
		if (videoCall != null){
			videoCall.removeDestination(videoFrameController);
			
			StatisticsManager statsManager = videoCall.getStatistics();
			if (statsManager != null) {
				StatisticsReceiver statsReceiver = statsManager.getQualityStats();
				
				if (statsReceiver != null) {
					statsReceiver.setListener((MediaStateListener) null);
				}
			}
			
		}

		if (activeCall != null) {
			activeCall.removeListener(callListener);
		}
		if (bluetoothCall != null) {
			bluetoothCall.setCallListener((CallEventListener) null);
		}
		if (callTimer != null) {
			callTimer.cancel();
			callTimer = null;
		}
		if (ringTimer != null) {
			ringTimer.cancel();
		}
		if (lifecycleHelper != null) {
			lifecycleHelper.release();
		}
		super.onDestroy();
	}

	/**
	 * The AudioManager is looked up once and then cached.
	 */
	private AudioManager getAudioManager() {
		if (this.audioManager == null) {
			this.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		}
		return this.audioManager;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_CALL:
				if (activeCall.getCallState() == CallState.INCOMING) {					
					rejectIncomingCall();
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_UP: {
				int defaultStreamType = AudioConfigurationFactory.getInstance().getPlayerStreamType();

				if (activeCall.getCallState() == CallState.INCOMING) {
					final RingtonePlayer ringer = activeCall.getRingTone();
					defaultStreamType = null != ringer ? ringer.getStreamType() : AudioManager.STREAM_MUSIC;
				}

				getAudioManager().adjustStreamVolume(defaultStreamType, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				break;
			}
			case KeyEvent.KEYCODE_VOLUME_DOWN: {
				int defaultStreamType = AudioConfigurationFactory.getInstance().getPlayerStreamType();

				if (activeCall.getCallState() == CallState.INCOMING) {
					final RingtonePlayer ringer = activeCall.getRingTone();
					defaultStreamType = null != ringer ? ringer.getStreamType() : AudioManager.STREAM_MUSIC;
				}
				getAudioManager().adjustStreamVolume(defaultStreamType, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				break;
			}
			default: {
				result = super.onKeyDown(keyCode, event);
			}
		}

		return result;
	}

	/**
	 * Passes this activity to the call manager's answer method.
	 */
	final void rejectIncomingCall(){
		Application.getInstance().getCallManager().answer(CallScreenActivity.this);
	}
	
	/**
	 * Remote rendering stops and the UI switches to the terminated state before the call manager
	 * is asked to hang up.
	 */
	final void hangup() {
		LogManager.logger.debug("CallScreenActivity: hangup");
		if(videoFrameController != null){			
			videoFrameController.stop();						
		}
		
		switchStateTerminated();
		Application.getInstance().getCallManager().hangup(true, 0);
	}
	
	/**
	 * Runs when a video room call terminates. It detaches the data listener and disables every
	 * child of lytChild. If rate-us has not been requested yet and the call requires this screen,
	 * it stores a rate-us display time. It then picks a GL dialog or a delayed finish.
	 */
	private void handleVideoRoomExit() {
		conferenceCall.setDataListener((com.teltelin.media2.DataListener) null);
		
		boolean buddyNotFound = false;
		
		ViewGroup mainLayout = (ViewGroup) findViewById(R.id.lytChild);
		if (mainLayout != null) {
			for (int i = 0, count = mainLayout.getChildCount(); i < count; ++i) {
				final View nextChild = mainLayout.getChildAt(i);
				if (nextChild != null)
					nextChild.setEnabled(false);
			}
		}

		
		final CallHangupReason disconnectReason = activeCall.getHangupReason();
		LogManager.logger.debug("CallScreenActivity:handleVideoRoomExit - disconnectReason=" + disconnectReason);
		final SharedPreferences prefs = Application.getInstance().getSharedPreferences();
		boolean requestedRateUs = prefs.getBoolean("requested_rate_us", false);
		if (!requestedRateUs && activeCall.isCallScreenRequired()) {
			SharedPreferences.Editor editor = prefs.edit();
			// 1000 * 60 * 1 = 60000 ms, so the stored time is one minute ahead.
			final long rateUsTime = 1000l * 60l *1l; // Next rate us dialog will be available in 1 min
			long displayDialogTime = System.currentTimeMillis() + rateUsTime;
			editor.putLong("show_rate_us_dialog", displayDialogTime);
			editor.commit();
		}

		// Unless the user was banned, each enabled participant is resolved to a contact. The loop
		// stops at the first contact that cannot be created.
		if (!disconnectReason.equals(CallHangupReason.GCUserBanned)) {
			for (VideoRoomParticipant participant : (java.util.Set<VideoRoomParticipant>) conferenceCall.getActiveParticipants()) {
				final UserId userId = participant.getUserId();
				
				if (!participant.isEnabled()) {
					LogManager.logger.debug("CallScreenActivity:handleVideoRoomExit participant '" + userId.toString() + "' not going to be added to friends");
					continue;
				}
				
				final Conversation friend = Application.getInstance().getContextManager().getOrCreateContact(userId);
				LogManager.logger.debug("CallScreenActivity:handleVideoRoomExit userId=" + userId.toString() + ", buddy=" + friend);			
				if (friend == null) {
					buddyNotFound = true;
					break;
				}
			}
		}		
		// Priority: dialog 201 for an unresolved participant, then dialog 202 for banned or kicked
		// users. Otherwise the screen finishes after a delay, unless an overlay dialog is already
		// showing.
		if (buddyNotFound) {
			DialogView dialog = overlayUi.createDialog(201);
			OverlayUI.showGLDialog(overlayUi, dialog);
		} else if (disconnectReason.equals(CallHangupReason.GCUserBanned)
				|| disconnectReason.equals(CallHangupReason.GCUserKicked)) {
			DialogView dialog = overlayUi.createDialog(202);
			OverlayUI.showGLDialog(overlayUi, dialog);
		} else if (!overlayUi.isDialogShowing()) {
			scheduleFinish();
		}
	}
	
	/**
	 * Changes views only in the regular layout. The button frame is emptied before inflating the
	 * video or audio accept/reject set, so repeated calls do not stack buttons.
	 */
	private synchronized void switchStateIncomingCall()
	{
		uiState = CallState.INCOMING;
     	LogManager.logger.verbose("CallScreenActivity:: switchStateIncomingCall");
     	
     	if(regularLayoutShown){ 
     		((LinearLayout)findViewById(R.id.AcceptReject)).setVisibility(View.VISIBLE);
     		((LinearLayout)findViewById(R.id.CallInProgress)).setVisibility(View.GONE);

     		if(activeCall.getCallManager() == MediaType.AUDIO)
     			((TextView)findViewById(R.id.callScreenIncomingText)).setText(R.string.call_screen_incoming_call);
     		else
     			((TextView)findViewById(R.id.callScreenIncomingText)).setText(R.string.call_screen_incoming_video);
     		
     		ImageView imgCallType = (ImageView) findViewById(R.id.callTypeImage);            
     		if(null != imgCallType){
     			if(activeCall.getCallManager() == MediaType.AUDIO)
     				imgCallType.setImageResource(R.drawable.icon_incomming_call);
     			else
     				imgCallType.setImageResource(R.drawable.icon_incomming_video);
     		}else{
     			LogManager.logger.warn("CallScreenActivity:switchStateIncomingCall callTypeImage is null");
     		}
     		
     		FrameLayout fl = (FrameLayout)findViewById(R.id.AcceptRejectButtons);
     		fl.removeAllViews();
     		
     		if (activeCall instanceof VideoCall) {
     			View.inflate(this, R.layout.incoming_call_video, fl);
     		} else {
     			View.inflate(this, R.layout.incoming_call_audio, fl);
     		}
     		
     		acceptButton = (android.widget.ImageButton) fl.findViewById(R.id.btnAcceptCall);
 			rejectButton = (android.widget.ImageButton) fl.findViewById(R.id.Reject);

     		acceptButton.setOnClickListener(new CallScreenPauseListener(this));
     		rejectButton.setOnClickListener(new CallScreenClickListener(this)
     				);
     	}
	}
	
	/**
	 * Unlike the incoming and terminated handlers, this leaves uiState unchanged.
	 */
	private synchronized void switchStateDialing() {
		LogManager.logger.verbose("CallScreenActivity:: switchStateDialing");
		showCallInProgressView();
		setLowerText("Dialing");
		startCallTimer();
	}

	private synchronized void switchStateCallInProgress()
	{
		LogManager.logger.info("CallScreenActivity:switchStateCallInProgress");
		showCallInProgressView();
		startCallTimer();
	}

	/**
	 * Only one call timer runs at a time, so repeated state changes do not start duplicates.
	 */
	private void startCallTimer() {
		if (callTimer == null) {
			callTimer = new CallScreenTimer(this);
			callTimer.start();
		}
	}
	
	/**
	 * Stops the call timer, shows the disconnecting or terminated views, re-enables the end call
	 * buttons, then decides what follows the call. Both hangup and onEvent reach it.
	 */
	private synchronized void switchStateTerminated() {
		LogManager.logger.verbose("CallScreenActivity:: switchStateTerminated");
		uiState = CallState.TERMINATED;
		if (callTimer != null) {
			callTimer.cancel();
			callTimer = null;
		}
		if (inVideoLayout) {
			findViewById(R.id.disconnectingText).setVisibility(View.VISIBLE);
			findViewById(R.id.disconnectingView).setVisibility(View.VISIBLE);
		} else {
			LinearLayout tooltipLayout = (LinearLayout) findViewById(R.id.tooltipLayout);
			if (tooltipLayout != null) {
				tooltipLayout.setVisibility(View.GONE);
			}
			showCallInProgressView();
			ImageView callIcon = (ImageView) findViewById(R.id.CallIcon);
			if (callIcon != null) {
				// Entry 1 of callIconIds is the end-call icon for this call's service.
				callIcon.setImageResource(callIconIds[1]);
			}
			setLowerText("Call terminated");
		}
		
		if (endCallButton != null)
			endCallButton.setEnabled(true);
		
		if (videoEndCallButton != null)
			videoEndCallButton.setEnabled(true);
		
		final SharedPreferences prefs = Application.getInstance().getSharedPreferences();
		
		boolean requestedRateUs = prefs.getBoolean("requested_rate_us", false);
		
		boolean displayInvitePromptDialog = false;
		final Application app = Application.getInstance();
		// Example: a fringOut call lasting 130000 ms (at least 120000, that is two minutes) to a
		// number prompted twice before qualifies, since 2 < 3.
		Call call = app.getCallManager().getLastCall();
		if (null != call && (call.getCallOrigin() == ServiceId.EfringOut) && call.getElapsedMillis() >= 120000L) {
			String phoneNumber = call.getCallInfo().getName();
			Application application = Application.getInstance();
			InvitationPromptsTable invitationPromptsTable = (InvitationPromptsTable) application.getDatabaseHelper().findTable("Invitation_Prompts_Table");
			int promptCount = invitationPromptsTable.getPromptCount(phoneNumber);
			LogManager.logger.info("TeltelinOutManager:getShouldDisplayInvitePrompt " + promptCount + " Prompts for " + phoneNumber);
			displayInvitePromptDialog = (promptCount < 3);
		}
		
		// Order: the invite prompt first, then the one-time rate-us dialog for EOFServiceId calls
		// that require this screen. The flag is stored before showing, so that dialog appears
		// once. Next comes video room exit handling, and otherwise a delayed finish.
		if (displayInvitePromptDialog) {
			showDialog(1011);
		} else if (!requestedRateUs && activeCall.getCallOrigin() == ServiceId.EOFServiceId
					&& activeCall.isCallScreenRequired()) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("requested_rate_us", true);
			editor.commit();
            showDialog(1009);
		} else if(conferenceCall != null){		 
			handleVideoRoomExit();
        } else {
			scheduleFinish(); 
		}
	}
	
	/**
	 * Both views are null-checked, so this also runs on layouts that lack them.
	 */
	private void showCallInProgressView() {
		LinearLayout acceptReject = (LinearLayout) findViewById(R.id.AcceptReject);
		if (acceptReject != null) {
			acceptReject.setVisibility(View.GONE);
		}
		LinearLayout callInProgress = (LinearLayout) findViewById(R.id.CallInProgress);
		if (callInProgress != null) {
			callInProgress.setVisibility(View.VISIBLE);
		}		
	}
	
	/**
	 * Replaces the bottom bar's contents, adding a hide button when the dialer variant is chosen.
	 * The end call button must be rebound because it was just re-inflated.
	 */
	void setupBottomBar(boolean initialiseWithDialer){
		LinearLayout endCallLayout = (LinearLayout) findViewById(R.id.endCallLayout);
		endCallLayout.removeAllViews();
		if(initialiseWithDialer){
			View.inflate(this, R.layout.callscreen_bottom_with_dialer, endCallLayout);
			Button btnHide = (Button) findViewById(R.id.btnHide);
			btnHide.setOnClickListener(new CallScreenDtmfHideListener(this));
		}
		else{
			View.inflate(this, R.layout.callscreen_bottom, endCallLayout);
		}
		setupEndCallButton();
	}
	
	/**
	 * The mood line is updated only when the name view exists.
	 */
	void setCallerName(String name) {
		callerName = name;
		View view = findViewById(R.id.txtCallerName);
		if (view != null) {
			((TextView) view).setText(callerName);
			view = findViewById(R.id.txtCallerMood);
			if (view != null) {
				((TextView) view).setText(callerMood);
			}
		}
	}
	
	void setLowerText(String text) {
		TextView txtView = (TextView) findViewById(R.id.callScreenLowerText);
		if (txtView != null) {
			txtView.setText(text);
		}
	}
	

	/**
	 * Both layouts use the endCallButton id. The video one is bound as a plain View with the
	 * action listener, and the regular one is cast to Button with the stop listener.
	 */
	private void setupEndCallButton() {
		if(inVideoLayout){
			videoEndCallButton = findViewById(R.id.endCallButton);
			videoEndCallButton.setOnClickListener(new CallScreenActionListener(this));
		}
		else{
			endCallButton = (Button) findViewById(R.id.endCallButton);
			endCallButton.setOnClickListener(new CallScreenStopListener(this));
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 1011:
			final String phoneNumber = Application.getInstance().getCallManager().getLastCall().getCallInfo().getName();
			final String dialogText = String.format(getString(R.string.fringout_invite_to_teltelin_prompt), phoneNumber);
			ConfirmationRequest request = new ConfirmationRequest(dialogText,new CallScreenInviteSmsCallback(this, phoneNumber),new CallScreenCloseCallback(this),
					new CallScreenDialog(this));
			dialog = buildCustomDialog(request.createDialog(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogManager.logger.debug("CallScreenActivity: onSaveInstanceState: UI_STATE= "+uiState);
		outState.putInt("ui_state", uiState.ordinal()); //Save the State
	}
	
	@Override
	public final boolean showCustomDialog(DialogView dialog) {
		LogManager.logger.debug("CallScreenActivity:showCustomDialog ["+dialog.getTitle()+"]: "+dialog.getText());		
		boolean success = true;
		if (overlayUi != null) {	
			success = OverlayUI.showGLDialog(overlayUi, dialog);
		} else {
			super.showCustomDialog(dialog);
		}

		return success;
	}
	
	/**
	 * ringTimer is never set back to null here, so the finishing countdown starts at most once per
	 * activity.
	 */
	final void scheduleFinish() {
		if (ringTimer == null) {
			ringTimer = new CallScreenCountdownTimer(this);
			ringTimer.start();
		}
	}

}
