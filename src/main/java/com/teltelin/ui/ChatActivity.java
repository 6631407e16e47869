/*
 * Runs the chat screen for one buddy, whose UserId is parsed from the "buddyUserId" intent extra
 * and resolved to a Conversation through the context manager. buildUI binds the message adapter
 * and rebuilds the title call buttons, and it runs again when a new intent arrives for a different
 * buddy. Between onResume and onPause the activity is registered for chat, contact and ad
 * callbacks and marks CommHandler unavailable. The callbacks route back through apply and
 * updateStatusIcon, which enable the send and call controls only while a session exists and no
 * call is active.
 */
package com.teltelin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltelin.Application;
import com.teltelin.ChatEntryAdapter;
import com.teltelin.Conversation;
import com.teltelin.ContactManager;
import com.teltelin.IMManager;
import com.teltelin.ItemsListener;
import com.teltelin.PresenceStatus;
import com.teltelin.ServiceId;
import com.teltelin.ServiceState;
import com.teltelin.SessionEntry;
import com.teltelin.TypingNotifier;
import com.teltelin.UserId;
import com.teltelin.ads.Ad;
import com.teltelin.ads.AdCallback;
import com.teltelin.ads.AdProviderId;
import com.teltelin.media2.AudioCall;
import com.teltelin.media2.Call;
import com.teltelin.media2.MediaType;
import com.teltelin.media2.VideoCall;
import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.comm.protocol.TypingListener;
import com.teltelin.comm.message.CommandFormatException;
import com.teltelin.data.ChatsTable;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

public class ChatActivity extends TeltelinTitleActivity 
{
	private Button callButton;
	private Button videoCallButton;
	/**
	 * Stays null when parsing fails on first creation, in which case onCreate finishes the
	 * activity.
	 */
	UserId buddyId;
	Conversation buddy;

	protected BaseAdapter messageChatListAdapter = null;
	private ListView chatListView = null;
	protected ImageView statusIcon2 = null;
	protected TextView dateText = null;
	protected EditText messageInput = null;
	ChatEntryAdapter chatEntryAdapter = null;
	RelativeLayout adFrame = null;

	Ad chatModel = null;
	ChatsTable chatsTable = null;
	TextView contactText = null;
	ImageView typingIcon = null;
	
	int pendingState = 0;
	private AdCallback presenceListener = new ChatNotificationListener(this);
	private LayoutListener2 layoutListener  = new ChatSizeChangedListener(this);
	private NumberFormat timeFormat = new DecimalFormat("00");

	private ItemsListener chatsListener = new ChatMessageListener(this);

	private com.teltelin.ChatMessageListener sessionListener = new ChatIncomingListener(this);
	private TypingListener callListener = new ContactStatusListener(this);
	TypingNotifier sessionHelper = new TypingNotifier();
	
	/**
	 * A static entry point so other classes in the package can start a call, since startCall is
	 * private.
	 */
	static void access$1800(ChatActivity activity, MediaType type)
	{
		activity.startCall(type);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// The adapter's cache is cleared when the screen is hidden, but the adapter stays attached
		// until onDestroy or the next buildUI.
		if (this.chatEntryAdapter != null)
		{
			this.chatEntryAdapter.clearCache();
		}
		
	}
	
    @Override
    public void onDestroy()
    {
    	// The keyboard is hidden only on a real finish, not when the activity is destroyed for
    	// other reasons.
    	if (isFinishing())
    	{
	    	if (this.messageInput != null)
    		{
	    		UiHelper.hideKeyboardFor(
	    			(InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE),
	    	    	new View[] {this.messageInput });
    		}
	    }
    	
    	if (this.chatEntryAdapter != null)
    	{
    		this.chatEntryAdapter.clearCache();
    		this.chatEntryAdapter.detachActivity(this);
    	}
    	
    	// Checked first so that getInstance is not reached when no CommHandler instance exists.
    	if (CommHandler.isInstantiated())
    	{
    		CommHandler.getInstance().removeTypingListener(this.callListener);
    	}
    	
        super.onDestroy();
    }
    
    @Override
    public final void apply(boolean initialized, Call media)
	{
		// runOnUiThread runs the refresh immediately when already on the UI thread, and posts it
		// otherwise, so this callback can arrive from any thread.
		this.runOnUiThread(new ChatRefreshTask(this));
	}
     

    /**
     * Both call buttons are enabled only when connected and not already in a call. For example,
     * connected while a call is active leaves them disabled. The null checks cover services for
     * which buildUI adds no buttons.
     */
    final void onEvent()
    {
    	boolean enable = false;
    	
    	boolean connected = Application.getInstance().getConnectionManager().isConnected();
    	boolean busy = Application.getInstance().getCallManager().isInCall();

    	if(connected && !busy)
    	{
    		enable = true;
    	}
    	
    	if (this.callButton != null)
    	{
    		this.callButton.setEnabled(enable);
    	}
    	
    	if (this.videoCallButton != null)
    	{
    		this.videoCallButton.setEnabled(enable);
    	}
    }

    @Override
    protected final void updateStatusIcon()
    {
    	super.updateStatusIcon();
    	
    	// The send icon turns active only when the trimmed input is non-empty and the state is
    	// SESSION_CREATED. For example, input of "   " trims to length 0 and stays grey. The ad
    	// frame is shown only in that same state.
    	boolean enable = Application.getInstance().getState() == ServiceState.SESSION_CREATED;
    	EditText text = (EditText)this.findViewById(R.id.editChatSend);
    	ImageView send = (ImageView)this.findViewById(R.id.btnChatSend);
    	
    	// A new editor-action listener replaces the previous one on each status update.
    	text.setOnEditorActionListener(new SendOnEnterListener(this, send));
    	
    	if (send != null)
    	{
    		if (text.getText().toString().trim().length() > 0 && enable)
    		{
    			send.setImageResource(R.drawable.chat_button_send2);
    		}
    		else
    		{
    			send.setImageResource(R.drawable.chat_button_send_gr);
    		}
    	}
    	
    	if (this.adFrame != null)
    	{        
	        if (enable)
	        {
		        this.adFrame.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	        	this.adFrame.setVisibility(View.GONE);
	        }
    	}
    	
    	onEvent();
    }
    
    /**
     * When the activity is reused for another buddy, this reloads the id and contact and runs
     * buildUI again, which detaches the old adapter and swaps the title buttons.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);

    	Bundle b = intent.getExtras();

    	loadBuddyFromExtras(b);    	
    	
    	this.buddy = Application.getInstance().getContextManager().getContact(this.buddyId);
    	WindowManager2.getInstance().openWindow(WindowType.Chat, this.buddyId);
    	
        this.buildUI();
        
    }
    
    /**
     * On a parse failure the error is logged and buddyId keeps its previous value, which is null
     * on first creation.
     */
    private void loadBuddyFromExtras(Bundle b) {
    	String sBuddyId = b.getString("buddyUserId");
    	try {
    		this.buddyId = new UserId(sBuddyId);
    	} catch(CommandFormatException ex) {
    		LogManager.logger.error("Chat Activity failed to parse userId from intent");
    		ex.printStackTrace();
    	}
    }
    
	@Override
    public void onCreate(Bundle icicle)
    {
		super.onCreate(icicle); 
		
		if (!this.appReady)
		{			
			this.onAppNotReady();
			return;
		}
		 
		this.chatsTable = (ChatsTable)Application.getInstance().getDatabaseHelper().findTable("Chats_Table");
		// The handler is marked unavailable while the chat is open. The early-exit path below
		// resets it to true before finishing so it is not left false.
		CommHandler.getInstance().setAvailable(false);
		
		loadBuddyFromExtras(this.getIntent().getExtras());
		if (this.buddyId == null)
		{
			CommHandler.getInstance().setAvailable(true);
			this.finish();
			return;
		}
		this.buddy = Application.getInstance().getContextManager().getContact(this.buddyId);
		
		LogManager.logger.info("Chat Activity: OnCreate: Buddy = " + this.buddy);
		CommHandler.getInstance().setCurrentUser(this.buddy.getIdentity());
		
		WindowManager2.getInstance().openWindow(WindowType.Chat, this.buddyId);
		
		// buildUI must run before the focus request below, because it assigns messageInput and
		// chatEntryAdapter.
		buildUI();
		
		this.registerAppListener();
		
		CommHandler.getInstance().addTypingListener(this.callListener);
		
        messageInput.requestFocus();
		// show the keyboard right away when there is no chat history yet
		if (this.chatEntryAdapter.isEmpty())
		{
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
		    		WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
    }
    

    
    /**
     * Nothing happens when the buddy is unknown or the type is neither AUDIO nor VIDEO.
     */
    private void startCall(MediaType type)
    {
    	if (this.buddy != null)
    	{
	    	if ( type == MediaType.AUDIO )
	    	{	    	    
	    		AudioCall c = new AudioCall(this.buddy);
	    		c.dial(this);
	    	}
	    	else if ( type == MediaType.VIDEO )
	    	{
	    		VideoCall c = new VideoCall(this.buddy);
	    		c.dial(this);
	    	}
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	boolean handled = true;
    	
        switch (keyCode) 
        {
	        // The hardware call key starts an audio call with the current buddy and is reported as
	        // consumed.
	        case KeyEvent.KEYCODE_CALL:
	        	this.startCall(MediaType.AUDIO); 
	        	break;
	        	
            default:
            	handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }
    
    private void buildUI()
    {
    	LogManager.logger.debug("ChatActivity:BuildUI");
    	
    	// The contact is looked up again here, while the current user for CommHandler still comes
    	// from this.buddy.
    	Conversation c = Application.getInstance().getContextManager().getContact(this.buddyId);
    	
    	this.sessionHelper.setContact(this.buddyId);
    	CommHandler.getInstance().setCurrentUser(this.buddy.getIdentity());
    	
    	// The previous adapter is detached before a new one is attached, so it no longer refers to
    	// this activity after a rebuild.
    	if (this.chatEntryAdapter != null)
    	{
    		this.chatEntryAdapter.clearCache();
    		this.chatEntryAdapter.detachActivity(this);
    	}
    	
		this.chatEntryAdapter = Application.getInstance().getServiceState().getMessages(c);
		this.chatEntryAdapter.attachActivity(this);
		
		// The layout is set up only on the first build, while titleFragment is still null. The
		// title call buttons are rebuilt on every build for the current buddy.
		if (this.titleFragment == null)
		{
		    this.setContentView(R.layout.chat);
		    
		    this.titleFragment.init();
		}

		if (this.callButton != null)
		{
			this.titleFragment.getTitleButtons().removeView(this.callButton);
			this.callButton = null;
		}

		if (this.videoCallButton != null)
		{
			this.titleFragment.getTitleButtons().removeView(this.videoCallButton);
			this.videoCallButton = null;
		}

		    // An audio button is added for EOFServiceId and EGoogleTalk buddies, and a video
		    // button only for EOFServiceId, at position 1 after the call button. Other services
		    // get no call buttons.
		    if (buddyId.getServiceId().equals(ServiceId.EOFServiceId) ||
		    	buddyId.getServiceId().equals(ServiceId.EGoogleTalk))
		    {
		    	this.callButton = new Button(this);
				this.callButton.setBackgroundResource(R.drawable.header_call_state);
				this.callButton.setOnClickListener(new AudioButtonClickListener(this));
				this.titleFragment.getTitleButtons().addView(this.callButton, 0);
		    }
		    
		    if (buddyId.getServiceId().equals(ServiceId.EOFServiceId))
		    {
				this.videoCallButton = new Button(this);
				this.videoCallButton.setBackgroundResource(R.drawable.header_video_state);
				this.videoCallButton.setOnClickListener(new VideoButtonClickListener(this));
				this.titleFragment.getTitleButtons().addView(this.videoCallButton, 1);
		    }
		
		this.typingIcon = (ImageView)this.findViewById(R.id.typing_indication);
		this.updateStatusIcon();
		this.contactText = (TextView)this.findViewById(R.id.tvContactChat);
	    this.messageInput = (EditText)this.findViewById(R.id.editChatSend);
	    
	    final ImageView send = (ImageView)this.findViewById(R.id.btnChatSend);
		this.dateText = (TextView)findViewById(R.id.tvDateChat);
	    onEvent();
	    
	    
	    // date of the latest message; the entries are all chat messages, so the newest one
	    String dateText = "";
	    // With 3 entries, getItem(2) is read. With none, the date text is set to an empty string.
	    int messageCount = this.chatEntryAdapter.getCount();
	    if (messageCount > 0)
	    {
	    	SessionEntry entry = (SessionEntry)this.chatEntryAdapter.getItem(messageCount - 1);
	    	Date d = entry.getStartTime();
	    	dateText = DateFormat.getDateInstance(DateFormat.MEDIUM).format(d) + "\n" +
	    			DateFormat.getTimeInstance(DateFormat.MEDIUM).format(d);
	    }
	    
	    this.dateText.setText(dateText);
	    
	    // Starts grey. The text watcher and updateStatusIcon switch the icon as the input and
	    // state change.
	    send.setImageResource(R.drawable.chat_button_send_gr);
	    this.messageInput.addTextChangedListener(new ChatTextWatcher(this, send));
	    
		send.setClickable(true);

		OnSizeChangedLinearLayout listener = (OnSizeChangedLinearLayout)findViewById(R.id.groupListView);
		listener.setLayoutListener(layoutListener);
		this.chatListView = (ListView)findViewById(R.id.lvChatContent);
		this.statusIcon2 = (ImageView)findViewById(R.id.statusIconChat);
		ImageView protoIcon = (ImageView)findViewById(R.id.protoIconChat);
		
		this.chatListView.setSelector(R.drawable.trans1);
		this.chatListView.setScrollingCacheEnabled(false);
		this.chatListView.setFadingEdgeLength(0);
		// Always-scroll transcript mode keeps the newest message in view as entries arrive.
		// setSelection below jumps to the last row on build.
		this.chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		
		messageChatListAdapter = Application.getInstance().getServiceState().getMessages(c);
		chatListView.setAdapter(messageChatListAdapter);
		
		chatListView.setSelection(chatListView.getCount()-1);
		// The protocol icon is hidden for EOFServiceId buddies and shows the service's 26x26 icon
		// for others.
		if (buddyId.getServiceId().equals(ServiceId.EOFServiceId))
		{
			protoIcon.setVisibility(View.GONE);
		}
		else
		{
		    protoIcon.setVisibility(View.VISIBLE);
		    protoIcon.setImageResource(UiHelper.serviceIcon(buddyId.getServiceId().toByte(), IconSize.Size26x26));
		}
		
	    this.contactText.setText(c.getNickname());
	    
    	PresenceStatus status = c.getProfile();
		// A contact with no profile is shown with the offline status icon.
		if (status != null)
		{	
			this.statusIcon2.setImageDrawable(UiHelper.cachedStatusDrawable(status.getIconIndex(),
						IconSize.Size20x20, false));
		}
		else
	    {
			this.statusIcon2.setImageDrawable(UiHelper.cachedStatusDrawable(PresenceStatus.EOffLineStatus.getIconIndex(), 
						IconSize.Size20x20, false));
	    }
		
		send.setOnClickListener(new ChatSendClickListener(this, c));
	    this.messageInput.setOnKeyListener(new ChatEnterKeyListener(this, send));
	    
	    this.adFrame = (RelativeLayout)findViewById(R.id.adFrame);
	    
	    // Forces a redraw and a fresh layout after the views have been rebound.
	    this.getWindow().getDecorView().invalidate();
	    this.getWindow().getDecorView().forceLayout();
    }


	/**
	 * Undoes the registrations made in onResume and marks the handler available again. The manager
	 * null checks let this run during teardown.
	 */
	@Override
	public void onPause()
    {
    	super.onPause();
    	
    	IMManager sm = null;

        ContactManager cm = Application.getInstance().getContextManager();
        
        if (cm != null)
        {
        	cm.removeContactSet(this.chatsListener);		
        }
        
        sm = Application.getInstance().getServiceState();
		
        if (sm != null)
        {
        	sm.removeChatListener(this.sessionListener);
        }
        
        CommHandler.getInstance().setAvailable(true);
        
        Application.getInstance().getAdManager().getProvider(AdProviderId.CHAT).removeListener(this.presenceListener);
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	
    	IMManager sm = Application.getInstance().getServiceState();				
    	sm.addChatListener(this.sessionListener);
    	
    	Application.getInstance().getContextManager().addContactSet(this.chatsListener);
    	
    	CommHandler.getInstance().setAvailable(false);
		
        // Each resume starts a new task for the current buddy and requests a chat ad, which is
        // delivered to presenceListener.
        ContactEventTask contactTask = new ContactEventTask();
		contactTask.execute(this.buddyId);
		
		Application.getInstance().getAdManager().getProvider(AdProviderId.CHAT).fetchAd(this.presenceListener);
    }
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	menu.clear();
    	
        addEventsMenuItem(menu);
    	this.addSettingsMenuItem(menu);
    	
    	super.onPrepareOptionsMenu(menu);
    	
    	this.addDialerMenuItem(menu);
    	menu.add(0, 1008, 0, R.string.chat_activity_menu_close)
        		.setIcon(R.drawable.ic_menu_close);
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		boolean handled = true;
    	
    	
		int id = item.getItemId();
		
		// Closing hides the keyboard, closes the chat window record and clears the current user
		// before finishing. The buddy list is then started with FLAG_ACTIVITY_CLEAR_TOP, so an
		// existing instance is brought forward and the activities above it are cleared.
		if (id == 1008)
	    {
			if (this.messageInput != null)
			{
				UiHelper.hideKeyboardFor(
		    			(InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE),
		    	    	new View[] { this.messageInput });
			}
			
			WindowManager2.getInstance().closeWindow(WindowType.Chat, this.buddyId);
			
	    	CommHandler.getInstance().setCurrentUser((UserId)null);
	    	this.finish();
	    	final Intent chatIntent = new Intent(this,  BuddyListActivity.class);
	    	chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	this.startActivity(chatIntent);
	    }
		else
		{
			handled = super.onOptionsItemSelected(item);
		}
    	
    	return handled;
    }
    
    /**
     * Navigating away from the chat always finishes it rather than keeping it on the back stack.
     */
    @Override
    protected final void onPreNavigate()
    {
    	this.finish();
    }
}
