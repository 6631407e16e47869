/*
 * Profile screen for one contact, looked up by the user id passed in the intent extras under
 * "buddyUserId". onCreate binds the status and service icons, nickname, id, mood note and avatar,
 * and attaches the voice, video, group and chat listeners. If the contact is not found, the
 * activity finishes instead. updateViews enables or disables the buttons. It is driven by apply,
 * which onResume also calls, and by updateStatusIcon. The buddy status listener is added to the
 * contact manager in onResume and removed in onPause. The user id is saved to and restored from
 * the instance state bundle.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltelin.Application;
import com.teltelin.CallManager;
import com.teltelin.Constants;
import com.teltelin.ContactManager;
import com.teltelin.Conversation;
import com.teltelin.ItemsListener;
import com.teltelin.PresenceStatus;
import com.teltelin.ServiceId;
import com.teltelin.ServiceState;
import com.teltelin.UserId;
import com.teltelin.comm.message.CommandFormatException;
import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.Call;
import com.teltelin.playgrounds.R;

import java.text.Bidi;

public class UserProfileActivity extends TeltelinTitleActivity {
    
	TextView nameLabel =  null;
	TextView statusLabel = null;
	ImageView statusIcon3 = null;
	ImageView serviceIcon;
	ImageView userImage = null;
    
	/**
	 * Parsed from the "buddyUserId" string. If parsing fails, the field keeps its previous value.
	 */
	private UserId buddyId;
	/**
	 * Set in onCreate from the contact manager. When the lookup returns null, onCreate calls
	 * finish and skips all view setup.
	 */
	Conversation buddy;
	private ImageView videoIcon;
	private ImageView groupIcon;
	private ImageView callIcon;
	private ImageView chatIcon;
    
    LinearLayout moodLayout = null;
    TextView moodText = null;
    
    private ViewGroup videoCallLayout = null;
	private Button videoCallButton = null;
	private TextView videoCallText = null;
	private ViewGroup groupCallLayout = null;
    private Button groupCallButton = null;
    private TextView groupCallText = null;
    private Button callButton = null;
    private TextView voiceCallText = null;
    private Button chatButton = null;
    private TextView chatText = null;
    
    /**
     * Cleared when the contact's name equals the test call id. Group call and chat then stay off,
     * and the id label is hidden.
     */
    private boolean isNotTestUser = true;
    private View separatorTop = null;
    private View separatorBottom = null;

    /**
     * Gives other classes in the package access to the private status text mapping.
     */
    static CharSequence getStatusText(PresenceStatus status) {
    	return statusText(status);
    }

    /**
     * Gives other classes in the package access to updateViews.
     */
    static void refreshViews(UserProfileActivity activity, boolean enabled) {
    	activity.updateViews(enabled);
    }
    
    @Override
	protected final void updateStatusIcon() {
		super.updateStatusIcon();
		final Application app = Application.getInstance();
		final ServiceState state = app.getState();
		// The call buttons are enabled only while the service state is exactly SESSION_CREATED.
		updateViews(state.equals(ServiceState.SESSION_CREATED));
	}
    
    /**
     * Registered with the contact manager in onResume and removed in onPause.
     */
    private ItemsListener buddyStatusListener = new UserProfileBuddyListener(this);
    
    private void setGroupCallEnabled(boolean enabled) {
		groupCallButton.setEnabled(enabled);
	    groupCallText.setEnabled(enabled);
	    // The icon view may be null and is then skipped. The button and text views are used
	    // without a check.
	    if (groupIcon != null) {
	    	groupIcon.setEnabled(enabled);
	    }
    }
    
    private void setVideoCallEnabled(boolean enabled) {
    	videoCallButton.setEnabled(enabled);
    	videoCallText.setEnabled(enabled);
    	if (videoIcon != null) {
    		videoIcon.setEnabled(enabled);
    	}
    }
    
    private void setChatEnabled(boolean enabled) {
    	chatButton.setEnabled(enabled);
    	chatText.setEnabled(enabled);
    	if (chatIcon != null) {
    		chatIcon.setEnabled(enabled);
    	}
    }
    
    /**
     * Video and voice follow enabled first. Then, for a normal contact, a non-EOF service turns
     * off group and video, and chat is always on. For example, enabled=true with a non-EOF service
     * gives voice on, video and group off, and chat on. For the test contact, group and chat are
     * off and the id label is hidden, while video and voice still follow enabled.
     */
    private void updateViews(boolean enabled) {
    	LogManager.logger.debug("UserProfileActivity:updateViews enableCallButtons=" + enabled + " isNotTest=" + isNotTestUser);
    	setVideoCallEnabled(enabled);
    	callButton.setEnabled(enabled);
	    voiceCallText.setEnabled(enabled);
	    if (callIcon != null) {
	    	callIcon.setEnabled(enabled);
	    }
	    
	    TextView idLabel = (TextView) findViewById(R.id.lblUserIDLabel);
	    
	    if (isNotTestUser) {
	    	// This branch runs after the first setVideoCallEnabled call, so it overrides it for
	    	// non-EOF contacts.
	    	if (buddy.getIdentity().getServiceId() != ServiceId.EOFServiceId) {
	    		setGroupCallEnabled(false);
	    		setVideoCallEnabled(false);
	    	} else {
	    		setGroupCallEnabled(enabled);
	    	}
	    	setChatEnabled(true);
	    	idLabel.setVisibility(View.VISIBLE);
	    } else {
	    	setGroupCallEnabled(false);
	    	setChatEnabled(false);
	    	idLabel.setVisibility(View.GONE);
	    }
    }

    @Override
    public final void apply(boolean isInCall, Call activeCall) {
    	LogManager.logger.debug("UserProfileActivity:isInCallChanged isInCall=" + isInCall + " activeCall=" + activeCall);
		final Application app = Application.getInstance();
		boolean enabled = app.getConnectionManager().isConnected();
		if(enabled && isInCall) {
			boolean buddiesAreEqual=false;
			if (activeCall != null && activeCall.getBuddy() != null) {
				buddiesAreEqual = activeCall.getBuddy().equals(buddy);
			}
			enabled = buddiesAreEqual;
		}
		runOnUiThread(new UpdateViewsRunnable(this, enabled));
    }
    
    @Override
    public void onPause() {
        super.onPause();
        ContactManager contactManager = Application.getInstance().getContextManager();
        // The contact manager can be null here, so removal is guarded.
        if (contactManager != null) {
        	contactManager.removeContactSet(buddyStatusListener);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Re-registers the app listener on each resume. If a call manager exists, it then syncs
        // the buttons with the current call state.
        registerAppListener();
        final Application app = Application.getInstance();
        CallManager callMgr = app.getCallManager();
        if (callMgr != null) {
        	apply(callMgr.isInCall(), callMgr.getActiveCall());
        }
        
        app.getContextManager().addContactSet(buddyStatusListener);
    }

    @Override
    protected void onStart() {
    	super.onStart();
    	this.registerAppListener();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!appReady) {
			onAppNotReady();
		} else {
			setContentView(R.layout.userprofile);
			titleFragment.init();
			
			// Saved state is read first. The intent extras are read next and overwrite buddyId, so
			// the intent value wins. The intent must carry extras, because they are dereferenced
			// without a check.
			restoreFromBundle(savedInstanceState);

	        final Application app = Application.getInstance();
	        final Intent intent = getIntent();
	        final Bundle extras = intent.getExtras();
	        
	        restoreBuddyId(extras);
	        final ContactManager contextMgr = app.getContextManager();
	        Conversation other = contextMgr.getContact(buddyId);
	        buddy = other;
	        // A missing contact is logged and the activity finishes, with none of the views below
	        // set up.
	        if (other == null) {
	        	LogManager.logger.error("UserProfileActivity:onCreate UserProfile displayed but the buddy can't be found!");
	        	finish();
	        } else {
		        nameLabel = (TextView) this.findViewById(R.id.lblUserName);
		    	statusLabel = (TextView) this.findViewById(R.id.lblStatusDesc);
		    	TextView uidLabel = (TextView) this.findViewById(R.id.lblUserID);
		
		    	serviceIcon = (ImageView) this.findViewById(R.id.iconService);
		    	statusIcon3 = (ImageView) this.findViewById(R.id.iconStatus);
		    	userImage = (ImageView) this.findViewById(R.id.imgUser);
		    	videoCallButton = (Button) this.findViewById(R.id.btnVideoCall); 
		    	groupCallButton = (Button) this.findViewById(R.id.btnConferenceCall);
		    	videoCallText = (TextView) this.findViewById(R.id.txtVideoCall);
		    	groupCallText = (TextView) this.findViewById(R.id.txtGroupCall);
		    	voiceCallText = (TextView) this.findViewById(R.id.txtVoiceCall);
		    	chatText = (TextView)this.findViewById(R.id.txtChat);
		    	chatButton = (Button) this.findViewById(R.id.btnChat);
		    	videoIcon = (ImageView) this.findViewById(R.id.imgVideo);
		    	groupIcon = (ImageView) this.findViewById(R.id.imgGroup);
		    	callIcon = (ImageView) this.findViewById(R.id.imgCall);
		    	chatIcon = (ImageView) this.findViewById(R.id.imgChat);
		    	videoCallLayout = (ViewGroup) this.findViewById(R.id.lytVideoCall);
		    	groupCallLayout = (ViewGroup) this.findViewById(R.id.lytGroupCall);
		    	separatorTop = this.findViewById(R.id.seperator2);
		    	separatorBottom = this.findViewById(R.id.seperator3);
		    	
		    	final Resources resources = getResources();
		    	// One color state list is shared by all four button captions, so their color
		    	// follows each caption's state.
		    	final ColorStateList csl = resources.getColorStateList(R.color.user_profile_button_text_color);
		    	
		    	videoCallText.setTextColor(csl);
		    	groupCallText.setTextColor(csl);
		    	voiceCallText.setTextColor(csl);
		    	chatText.setTextColor(csl);
		    	
		    	serviceIcon.setVisibility(View.VISIBLE);
		    	
		    	final PresenceStatus profile = other.getProfile();
		    	// With no profile, the offline icon is shown. The unread flag is true when the
		    	// unread count is not zero. The service icon is hidden during a GSM call.
		    	if (profile != null) {
		        	statusIcon3.setImageDrawable(UiHelper.cachedStatusDrawable(profile.getIconIndex(), IconSize.Size20x20, other.getUnreadCount() != 0));
		        	if (profile.equals(PresenceStatus.EGsmCall)) {
		        		serviceIcon.setVisibility(View.INVISIBLE);
		        	}
				} else {
					statusIcon3.setImageDrawable(UiHelper.cachedStatusDrawable(PresenceStatus.EOffLineStatus.getIconIndex(), IconSize.Size20x20, other.getUnreadCount() != 0));
				}
		        
		    	serviceIcon.setImageResource(UiHelper.serviceIcon(other.getIdentity().getServiceId().toByte(), IconSize.Size26x26));

		    	String nickname = other.getNickname();
		        
		        // align the nickname by its text direction
		        int alignment;
				// isLeftToRight is true only when the whole nickname resolves to left-to-right. So
				// a Latin name followed by Arabic text aligns right. Text with no strong
				// direction, such as digits only, takes the default left-to-right base.
				Bidi bidi = new Bidi(nickname, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
		        if(bidi.isLeftToRight()){
					alignment = android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.LEFT;
				} else {
					alignment = android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT;
				}
				
		    	nameLabel.setText(nickname);
		    	nameLabel.setGravity(alignment);
		    
		    	uidLabel.setText(other.getIdentity().getName());
		    	isNotTestUser = !other.getIdentity().getName().equals(Constants.getTestCallId());
		    	
		    	// statusText maps a null profile to the offline text.
		    	statusLabel.setText(statusText(other.getProfile()));
		    	
		    	registerAppListener();
		    
		    	callButton = (Button) this.findViewById(R.id.btnCall);
		    	callButton.setOnClickListener(new UserProfileCallClickListener(this,other));
		    	videoCallButton.setOnClickListener(new UserProfileVideoCallListener(this, other));
	
		    	// The group call button is null-checked here before its listener is set.
		    	if (groupCallButton != null) {
		    		groupCallButton.setOnClickListener(new UserProfileAudioCallListener(this, other));
		    	}
		    	chatButton.setOnClickListener(new UserProfileChatClickListener(this, other));
		    	
		    	// The mood row shows buddy.getName() and is hidden when that value is null or
		    	// empty.
		    	String note = buddy.getName();
		    	moodLayout = (LinearLayout) findViewById(R.id.lyMoodLayout);
		        moodText = (TextView) findViewById(R.id.txtUserMood);
		        if(note == null || note.length() == 0 ){
		        	moodLayout.setVisibility(View.GONE);
		        }else {
		        	moodLayout.setVisibility(View.VISIBLE);
		        	moodText.setText(note);
		        }
		        
		        final Bitmap userAvatar = other.getAvatar();
		        if (userImage != null && userAvatar != null) {
		        	userImage.setImageBitmap(userAvatar);
		        }
		        
		        // The call rows and both separators are made visible on every create.
		        videoCallLayout.setVisibility(View.VISIBLE);
		        groupCallLayout.setVisibility(View.VISIBLE);
		        if (separatorTop != null) {
		        	separatorTop.setVisibility(View.VISIBLE);
		        }
		        if (separatorBottom != null) {
		        	separatorBottom.setVisibility(View.VISIBLE);
		        }
	        }
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:
			// The hardware call key presses the voice call button as if it were tapped.
			callButton.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
    	// The menu is rebuilt on every prepare: settings and dialer items first, then the base
    	// class items.
    	menu.clear();
    	addSettingsMenuItem(menu);
    	addDialerMenuItem(menu);
    	super.onPrepareOptionsMenu(menu);
    	return true;
	}
	
    private void restoreBuddyId(final Bundle savedInstanceState) {
		String userId = savedInstanceState.getString("buddyUserId");
		try {
		    // A CommandFormatException is logged and leaves buddyId unchanged.
		    buddyId = new UserId(userId);
		} catch (CommandFormatException e) {
		    LogManager.logger.error("UserProfile Activity failed to parse userId from intent");
		    e.printStackTrace();
		}
	}
    
	private static CharSequence statusText(PresenceStatus status) {
		// Null is treated as offline. Statuses not listed return an empty string. Every text
		// except the GSM call one ends with "in".
		if(status == null) {
			status = PresenceStatus.EOffLineStatus;
		}
		String clientText = "";
		switch(status) {
			case EOnLineStatus:
				clientText = "is Online in";
				break;
			case EAway:
				clientText = "is Away in";
				break;
			case EBusyStatus:
				clientText = "is Busy in";
				break;
			case ETeltelinCall:
				clientText = "is in a call in";
				break;
			case EGsmCall:
				clientText = "is in a GSM call";
				break;
			case EOffLineStatus:
				clientText = "is Offline in";
				break;
		}
		return clientText;
	}
    
	@Override
	public void onDestroy() {
		// Unregisters only when CommHandler has been instantiated.
		if (CommHandler.isInstantiated()) {
			this.unregisterAppListener();
		}
		super.onDestroy();
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Reads buddyId again from the restored bundle. The views built in onCreate are not
		// rebuilt.
		restoreFromBundle(savedInstanceState);
	}
	
	private void restoreFromBundle(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			restoreBuddyId(savedInstanceState);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// buddyId must be non-null here. It is saved with toString and read back through the
		// UserId constructor.
		outState.putString("buddyUserId", buddyId.toString());
	}
}
