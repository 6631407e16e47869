/*
 * Shared base for the app's screens that ties each activity's lifecycle to the Application
 * singleton. It registers for state changes while resumed and refreshes through
 * ActivityRefreshTask on the UI thread. It also counts resumed activities so the contacts manager
 * knows whether any screen is in the foreground. The static exiting and loggingOut flags
 * coordinate shutdown: onCreate runs only for launcher or history starts, onResume finishes, and
 * onDestroy triggers the exit or logout. It also builds the numbered dialogs, the options menu by
 * item id, the window switcher dialog and generic dialogs described by a DialogView.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltelin.Application;
import com.teltelin.CallService;
import com.teltelin.CallStateCallback;
import com.teltelin.CallManager;
import com.teltelin.ConfirmationRequest;
import com.teltelin.Conversation;
import com.teltelin.DialogButton;
import com.teltelin.DialogView;
import com.teltelin.ForegroundListener;
import com.teltelin.ResultCallback;
import com.teltelin.ServiceState;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.fringout.TeltelinOutManager;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.Call;
import com.teltelin.media2.CallDirection;
import com.teltelin.media2.VideoRoomCall;
import com.teltelin.playgrounds.R;
import com.teltelin.session.VideoRoom;

import java.math.BigInteger;
import java.util.ArrayList;

public class BaseTeltelinActivity extends BaseHeaderActivity implements
		ResultCallback, CallStateCallback {
	/**
	 * Shared by all instances. It goes up in onResume and down in onPause, and the app counts as
	 * foreground while it is above zero. Android pauses the old activity before resuming the new
	 * one, so switching screens takes it 1 → 0 → 1.
	 */
	private static int activityCount = 0; // number of resumed activities in the
	// application.
	public static boolean exiting = false;
	/**
	 * Works like exiting, but onDestroy calls performLogOut instead of exitApplication.
	 */
	public static boolean loggingOut = false;

	/**
	 * Cleared when selectTag opens a chat window.
	 */
	boolean resumable = true;
	private ImageView statusIcon;
	/**
	 * Holds the switcher dialog created for id 1002, so selectTag can dismiss it.
	 */
	Dialog currentDialog = null;
	/**
	 * True only when onCreate got past the exit/logout check and the application state is later
	 * than STARTED; subclasses check it before building their UI.
	 */
	protected boolean appReady = false;
	
	private boolean pendingFlag = false;

	/**
	 * Opens the window picked in the switcher dialog.
	 */
	final void selectTag(WindowKey windowKey) {
		BaseTeltelinActivity activity = this;
		// Closes the switcher first; onPreNavigate then lets a subclass act before the new screen
		// starts.
		if (activity.currentDialog != null) {
			activity.currentDialog.dismiss();
		}
		activity.onPreNavigate();
		switch (windowKey.getWindowType()) {
		case Call:
			activity.startActivity(new Intent(activity, CallScreenActivity.class));
			break;
		case Chat: {
			Intent intent = new Intent(activity, ChatActivity.class);
			// The chat screen receives the user id as a string extra under "buddyUserId".
			intent.putExtra("buddyUserId", windowKey.getUserId().toString());
			activity.resumable = false;
			activity.startActivity(intent);
			break;
		}
		case Room: {
			// Dials the room directly instead of opening a screen. The room id is parsed from the
			// user id's name, which must be a decimal number string or BigInteger throws.
			new VideoRoomCall(CallDirection.OUTGOING, new VideoRoom(
					new BigInteger(windowKey.getUserId().getName()),
					windowKey.caption)).dial(activity);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		LogManager.logger.debug(this.getClass().getName() + ":onDestroy");
		Application.getInstance().removeStateListener(this);
		unregisterAppListener();
		super.onDestroy();
		// These run after super.onDestroy, so this activity's dialogs are already dismissed. If
		// both flags are set, the exit request comes before the logout.
		if (BaseTeltelinActivity.exiting) // If we are in the process of exit close
			// the entire application
		{
			Application.getInstance().exitApplication();
		}
		if (loggingOut) {
			Application.getInstance().performLogOut(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogManager.logger
				.debug(this.getClass().getName()
						+ " onCreate, Application State="
						+ Application.getInstance().getState().toString()
						+ (Application.getInstance().getConnectionManager() == null ? " No connection manager"
								: "  ConnectionM.state="
										+ Application.getInstance()
												.getConnectionManager().getState()
												.toString()) + " Intent:"
						+ this.getIntent().toString());
		// While exiting or logging out, the activity only runs when it was
		// started from the launcher or from history.
		if (BaseTeltelinActivity.exiting || BaseTeltelinActivity.loggingOut)
		{
			Intent startIntent = this.getIntent();
			// A null intent, the MAIN action, the launcher category, or the launched-from-history
			// flag counts as a fresh user start. In that case both flags are cleared and the
			// activity carries on.
			if (startIntent == null
					|| Intent.ACTION_MAIN.equals(startIntent.getAction())
					|| startIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
					|| (startIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
				BaseTeltelinActivity.exiting = false;
				BaseTeltelinActivity.loggingOut = false;
				LogManager.logger
						.debug(this.getClass().getName()
								+ ":onCreate reseting flags and running the activity.");
			} else {
				// Any other start is abandoned with appReady false, before any listener is
				// registered or the service is started.
				appReady = false;
				LogManager.logger
						.error("BaseTeltelinActivity:onCreate Activity stopped.Exit="
								+ exiting + " Logout=" + loggingOut
								+ " Intent=" + startIntent);
				return;
			}
		}

		// Only fills these when they are still unset, so the first activity to get here provides
		// them.
		if (Application.getInstance().getAppContext() == null) {
			Application.getInstance().setApplicationContext(
					this.getApplicationContext());
		}

		if (Application.getInstance().getContentResolver() == null) {
			Application.getInstance().setContentResolver(
					this.getContentResolver());
		}

		Application.getInstance().setCurrentActivity(this);
		Application.getInstance().addStateListener(this);
		appReady = true;

		// Enum order is used: any state up to and including STARTED counts as not ready. For
		// example, STARTED gives compareTo 0, so appReady becomes false.
		if (Application.getInstance().getState().compareTo(ServiceState.STARTED) <= 0) {
			appReady = false;
			LogManager.logger.error("Activity(" + this.getClass().getName()
					+ ") started but the application is not ready. "
					+ "Closing on showing splash screen.");
		}
		if (!exiting) {
			startService(new Intent(this, CallService.class));
		}
		// STARTED itself passes this check as well, so in that state appReady is false and the
		// runnable is still posted.
		if (Application.getInstance().getState().compareTo(ServiceState.STARTED) >= 0) {
			runOnUiThread(new BaseTeltelinActivityRunnable(this));
		}
	}

	/**
	 * Shows the rate-us dialog once, after its scheduled time has passed.
	 */
	protected final void checkRateUsDialog() {
		SharedPreferences pref = Application.getInstance()
				.getSharedPreferences();

		boolean requested = pref.getBoolean(
				"requested_rate_us", false);
		// With no stored time the default is Long.MAX_VALUE, so the comparison below never passes.
		long time_to_show = pref.getLong(
				"show_rate_us_dialog", Long.MAX_VALUE);

		if (!requested && time_to_show < System.currentTimeMillis()) {
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean("requested_rate_us", true);
			edit.commit(); // Mark as requested so the dialog is shown only once.
			// Dialog 1009 is the rate-us confirmation built in onCreateDialog; the flag is
			// committed before it is shown.
			showDialog(1009);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// VideoRoomsListActivity handles Back itself. On other screens, a start intent with
		// "back_to_contact_list" set makes Back finish this screen and bring the list back.
		// CLEAR_TOP removes activities above an existing list instance. Returning true consumes
		// the key.
		if (!(this instanceof VideoRoomsListActivity)
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			Intent returnIntent = getIntent();
			if (returnIntent != null
					&& returnIntent.getBooleanExtra(
							"back_to_contact_list", false)) {
				LogManager.logger
						.debug(BaseTeltelinActivity.this.getClass().getName()
								+ ":onKeyDown Restarting VideoRoomsList");
				this.finish();
				Intent intent = new Intent(this, VideoRoomsListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Removes the state listener and closes the screen. Unless an exit or logout is under way, it
	 * sends the user back through SplashActivity.
	 */
	protected final void onAppNotReady() {
		LogManager.logger.error("OnApplicationNotReady called");
		Application.getInstance().removeStateListener(this);
		finish();
		if (!exiting
				&& !loggingOut) // No restart while exiting or logging out.
		{
			LogManager.logger
					.error("BaseTeltelinActivity:onApplicationNotReady restarting the application.");
			startActivity(new Intent(this, SplashActivity.class));
		}
	}

	@Override
	protected void onStart() {
		LogManager.logger.debug(this.getClass().getName() + ":onStart");
		super.onStart();

		// Looks up and caches the status icon; focus moves to it only if the layout has one.
		ImageView imageView = onEvent();
		if (imageView != null) {
			imageView.requestFocus();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityCount++;
		AnalyticsManager analyticsManager = Application.getInstance()
				.getAnalytics();
		if (analyticsManager != null) {
			analyticsManager.trackPageView(this.getLocalClassName());
		}
		LogManager.logger.debug(this.getClass().getName() + ":onResume"
				+ " Activities = " + activityCount);
		Application.getInstance().setCurrentActivity(this);
		ForegroundListener contactsManager = Application.getInstance()
				.getContactsManager();
		if (contactsManager != null) {
			contactsManager.setScreenInForeground(activityCount > 0);
		}
		// While exiting or logging out, the screen finishes instead of registering. Otherwise
		// onResult is called at once with the current state, so the screen refreshes without
		// waiting for a change.
		if (!exiting && !loggingOut) {
			Application.getInstance().addStateListener(this);
			onResult(Application.getInstance().getState());
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityCount--;
		LogManager.logger.debug(this.getClass().getName() + ":onPause"
				+ " Activities = " + activityCount);
		ForegroundListener contactsManager = Application.getInstance()
				.getContactsManager();
		if (contactsManager != null) {
			contactsManager.setScreenInForeground(activityCount > 0);
		}
		// Matches the addStateListener in onResume, so only resumed activities get state
		// callbacks.
		Application.getInstance().removeStateListener(this);
	}

	@Override
	protected void onStop() {
		LogManager.logger.debug(this.getClass().getName() + ":onStop");
		super.onStop();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu object is reused across prepare calls, so the switch item (id 1000) is added
		// only once.
		if (menu.findItem(1000) == null) {
			menu.add(Menu.NONE, 1000, Menu.NONE, R.string.menu_switch)
					.setIcon(R.drawable.ic_menu_switch);
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg;
		Resources res = getResources();
		// Dialog ids and menu item ids overlap but mean different things. Menu item 1000 shows
		// dialog 1002, the switcher, and menu item 1005 shows dialog 1000, the exit prompt.
		switch (id) {
		case 1000: {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			AlertDialog ad = adb.create();
			ad.setMessage(res.getString(R.string.exit_dlg_text));

			ad.setButton(res.getString(R.string.ok_label),
					new ExitDialogListener(this));
			ad.setButton2(res.getString(R.string.cancel_label),
					new DialogCancelClickListener(this));
			dlg = ad;
			break;
		}

		case 1001: {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			AlertDialog ad = adb.create();
			ad.setMessage(res.getString(R.string.logout_dlg_text));

			ad.setButton(res.getString(R.string.ok_label),
					new LogoutClickListener(this));
			ad.setButton2(res.getString(R.string.cancel_label),
					new CancelDialogListener2(this));
			dlg = ad;
			break;
		}
		case 1002: {
			dlg = new Dialog(this);
			// No title is requested before buildSwitcher sets the content. The second background
			// call decides the final look.
			dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dlg.getWindow().setBackgroundDrawableResource(R.drawable.trans1);

			buildSwitcher(dlg);

			dlg.getWindow().setBackgroundDrawableResource(
					R.drawable.and_popup_background);
			// Kept so selectTag can dismiss the switcher.
			currentDialog = dlg;
			break;
		}
		case 1003: {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			AlertDialog ad = adb.create();
			ad.setMessage(res
					.getString(R.string.dlg_video_performance_warning_text));
			ad.setButton(res.getString(R.string.ok_label),
					new VideoHighQualityListener(this));

			dlg = ad;
			break;
		}
		case 1005: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.dlg_cant_dial_while_not_connected);
			builder.setNeutralButton(R.string.ok_label,
					new DismissOkListener(this));
			dlg = builder.create();
			break;
		}
		case 1007: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.error_cant_dial_while_in_call);
			builder.setNeutralButton(R.string.ok_label,
					new BaseTeltelinCallListener(this));
			dlg = builder.create();
			break;
		}
		case 1008: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.error_cant_join_room_while_in_room);
			builder.setNeutralButton(R.string.ok_label,
					new BaseTeltelinDismissListener(this));
			dlg = builder.create();
			break;
		}
		case 1004: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.video_call_network_speed_message);

			builder.setNeutralButton(R.string.ok_label,
					new DismissCancelListener(this));
			dlg = builder.create();
			break;
		}
		case 1006: {
			ConfirmationRequest confirmationRequest = new ConfirmationRequest(
					getString(R.string.looking_for_friends_after_login),
					new FillProfileAction(this));

			// ConfirmationRequest produces a DialogView, which buildCustomDialog turns into an
			// AlertDialog.
			dlg = buildCustomDialog(confirmationRequest.createDialog(this));
			break;
		}
		case 1009: {
			ConfirmationRequest confirmationRequest = new ConfirmationRequest(
					getString(R.string.rate_teltelin_text),
					new RateUsOption(this), new NoThanksOption(this));

			dlg = buildCustomDialog(confirmationRequest.createDialog(this));
			break;
		}
		default:
			// Unknown ids go to the platform default.
			dlg = super.onCreateDialog(id);

		}
		return dlg;
	}

	/**
	 * Menu ids added by these helpers: 1001 settings, 1002 events, 1003 dialer, 1006 self profile.
	 * onOptionsItemSelected dispatches on the same ids.
	 */
	public static void addSettingsMenuItem(Menu menu) {
		menu.add(Menu.NONE, 1001, Menu.NONE, R.string.menu_settings)
				.setIcon(R.drawable.ic_menu_settings);
	}

	public static void addEventsMenuItem(Menu menu) {
		menu.add(Menu.NONE, 1002, Menu.NONE, R.string.menu_events)
				.setIcon(R.drawable.ic_menu_history);
	}

	public static void addDialerMenuItem(Menu menu) {
		menu.add(Menu.NONE, 1003, Menu.NONE, R.string.menu_dialer)
				.setIcon(R.drawable.ic_menu_dialer);
	}

	public static void addSelfProfileMenuItem(Menu menu) {
		menu.add(Menu.NONE, 1006, Menu.NONE, R.string.menu_self_profile)
				.setIcon(R.drawable.ic_menu_profile);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items that open a submenu are neither tracked nor handled here.
		if (!item.hasSubMenu()) {
			AnalyticsManager analyticsManager = Application.getInstance()
					.getAnalytics();
			if (analyticsManager != null && item.getTitle() != null) {
				analyticsManager.trackEvent("Navigation", "Menu click", item
						.getTitle().toString(), 0);
			}
			// Settings is opened for result with request code 1 and is the only branch that
			// returns true; the other handled items still return false.
			if (item.getItemId() == 1001) {
				Intent intent = new Intent(this, MainSettingsActivity.class);
				intent.putExtra("IsLoggingOut", false);
				startActivityForResult(intent, 1);

				return true;
			} else if (item.getItemId() == 1004) {
				Intent intent = new Intent(this, ServicesActivity.class);
				startActivity(intent);
				return false;
			} else if (item.getItemId() == 1003) {
				Intent intent = new Intent(this, DialerActivity.class);
				startActivity(intent);
				return false;
			} else if (item.getItemId() == 1002) {
				Intent intent = new Intent(this, EventsActivity.class);
				startActivity(intent);
				return false;
			} else if (item.getItemId() == 1006) {
				Intent intent = new Intent(this, SelfProfileActivity.class);
				startActivity(intent);
				return false;
			} else if (item.getItemId() == 1000) {
				showDialog(1002);
				return false;
			} else if (item.getItemId() == 1005) {
				// Shows the exit prompt and falls through to return false.
				showDialog(1000);
			}

		}
		return false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// Managed dialogs are created once and then reused, so the switcher content is rebuilt
		// each time it is shown. On the first show this replaces what onCreateDialog just built.
		case 1002: {
			buildSwitcher(dialog);
			break;
		}
		}
		super.onPrepareDialog(id, dialog);
	}

	public final void exitWithResult() {
		// Gives the caller result code 999, closes the screen, then hangs up any call in progress.
		setResult(999);
		this.finish();

		CallManager callManager = Application.getInstance().getCallManager();
		if (callManager != null && callManager.isInCall()) {
			callManager.hangup(true, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogManager.logger.verbose("BaseTeltelinActivity: onActivityResult: req: "
				+ requestCode + " res: " + resultCode);
		// Request code 2 comes from startSelfCareWebsite. A TeltelinOut status update is requested
		// whatever the result code is.
		switch (requestCode) {
		case 2:
			LogManager.logger.verbose("BaseTeltelinActivity: onActivityResult: req: "
					+ requestCode + " res: " + resultCode);
			Application.getInstance();
			TeltelinOutManager.requestStatusUpdate();
			break;
		}
	}

	protected final void startSelfCareWebsite() {
		LogManager.logger
				.verbose("BaseTeltelinActivity: startTeltelinOutSelfCareWebsite");
		// Request code 2 is the one onActivityResult reacts to.
		startActivityForResult(new Intent(this, SelfCareWebActivity.class), 2);
	}

	@Override
	public void onResult(ServiceState state) {
		LogManager.logger.info(this.getClass().getName() + " Application state : "
				+ state.toString());
		// The refresh is posted with runOnUiThread, which runs it at once when already on the UI
		// thread.
		runOnUiThread(new ActivityRefreshTask(this));

	}

	/**
	 * Hook that selectTag calls before it navigates; empty by default.
	 */
	protected void onPreNavigate() {
	}

	/**
	 * Pairs with unregisterAppListener, which onDestroy always calls. Both do nothing when there
	 * is no call manager.
	 */
	protected final void registerAppListener() {
		CallManager callManager = Application.getInstance().getCallManager();
		if (callManager != null) {
			callManager.addListener(this);
		}
	}

	protected final void unregisterAppListener() {
		CallManager callManager = Application.getInstance().getCallManager();
		if (callManager != null) {
			callManager.removeListener(this);
		}
	}

	@Override
	public void apply(boolean isVideo, Call call) {
	}

	/**
	 * Caches the status icon lookup. If the layout has no ivStatusIcon, it returns null and looks
	 * again on the next call.
	 */
	private ImageView onEvent() {
		if (null == statusIcon) {
			statusIcon = (ImageView) findViewById(R.id.ivStatusIcon);
		}
		return statusIcon;
	}

	protected void updateStatusIcon() {
		// Shows connected only when the state is exactly SESSION_CREATED.
		setStatusIcon(Application.getInstance().getState() == ServiceState.SESSION_CREATED);
	}

	protected final void setStatusIcon(boolean isConnected) {
		ImageView statusIcon = onEvent();
		if (statusIcon != null) {
			if (isConnected) {
				LogManager.logger
						.verbose("BaseHeaderActivity.updateStatusIcon() - > connected");
				statusIcon.setImageResource(R.drawable.logotop);
			} else {
				LogManager.logger
						.verbose("BaseHeaderActivity.updateStatusIcon() - > disconnected");
				statusIcon.setImageResource(R.drawable.logotop_disconnect);
			}
			// Each call sets the click listener again.
			statusIcon.setOnClickListener(new SwitchActivityClickListener(this));
		}
	}

	/**
	 * Nests the views as buttons → horizontal scroll view → dlg_layout, with one item per open
	 * window in the order WindowManager2 returns them, or an empty notice when there are none.
	 */
	private void buildSwitcher(Dialog dialogSwitcher) {
		LinearLayout buttons = new LinearLayout(this);

		HorizontalScrollView hsv = new HorizontalScrollView(this);
		hsv.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		buttons.addView(hsv, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		LinearLayout dlg_layout = new LinearLayout(this);
		hsv.addView(dlg_layout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));

		buttons.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		buttons.setPadding(0, 2, 0, 0);

		ArrayList<WindowKey> windowsArray = WindowManager2.getInstance()
				.getOrderedWindows();
		int arraySize = windowsArray.size();

		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (arraySize == 0) {
			dlg_layout.setGravity(Gravity.CENTER);
			// No windows open, show the empty text
			View emptySwitcher = mInflater.inflate(R.layout.emptyswitcher,
					null);
			dlg_layout.addView(emptySwitcher);
			TextView txtCall = (TextView) emptySwitcher
					.findViewById(R.id.txtEmptyChats);
			txtCall.setText(R.string.switcher_empty_normal);

		} else {

			for (int idx = 0; idx < arraySize; ++idx) {
				View item = mInflater.inflate(R.layout.viewswitcheritem, null);
				WindowKey windowKey = windowsArray.get(idx);
				// Each item carries its WindowKey as its tag.
				item.setTag(windowKey);

				TextView txtUserName = (TextView) item
						.findViewById(R.id.txtContactName);
				ImageView viewImage = (ImageView) item
						.findViewById(R.id.imgChatCall);

				switch (windowKey.getWindowType()) {
				case Call: {
					viewImage.setImageResource(R.drawable.and_popup_call);
					break;
				}
				case Chat: {
					viewImage.setImageResource(R.drawable.and_popup_chat);
					break;
				}
				case Room: {
					viewImage.setImageResource(R.drawable.and_popup_playground);
					break;
				}
				}

				Conversation conversation = Application.getInstance()
						.getContextManager()
						.getOrCreateContact(windowKey.getUserId());
				// The label falls back from the conversation nickname, to the window caption, to
				// the user id's name.
				if (null != conversation) {
					txtUserName.setText(conversation.getNickname());
				} else if (windowKey.caption != null) {
					txtUserName.setText(windowKey.caption);
				} else {
					txtUserName.setText(windowKey.getUserId().getName());
				}

				((LinearLayout) item).setGravity(Gravity.CENTER);
				((LinearLayout) item).setWeightSum((float) 1.0);
				((LinearLayout) item)
						.setBackgroundResource(R.drawable.selector1);
				((LinearLayout) item).setPadding(10, 13, 10, 27);

				item.setFocusable(false);

				item.setOnTouchListener(new TagTouchListener(this));
				item.setOnClickListener(new TagClickListener(this));
				item.setClickable(true);
				dlg_layout.addView(item);

			}
		}

		hsv.setOnClickListener(new ActivityClickLogListener(this));

		hsv.setOnTouchListener(new ActivityTouchLogListener(this));

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		dlg_layout.setBackgroundColor(Color.TRANSPARENT);
		hsv.setBackgroundColor(Color.TRANSPARENT);
		buttons.setBackgroundResource(R.drawable.and_popup_background);

		dlg_layout.setHorizontalFadingEdgeEnabled(true);
		hsv.setHorizontalScrollBarEnabled(false);
		// The popup and its row are at least as wide as the screen, and items are centered
		// horizontally.
		buttons.setMinimumWidth(screenWidth);
		buttons.setGravity(Gravity.CENTER_HORIZONTAL);
		dlg_layout.setMinimumWidth(screenWidth);
		dlg_layout.setGravity(Gravity.CENTER_HORIZONTAL);

		dialogSwitcher.setContentView(buttons, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public boolean showCustomDialog(DialogView dialogView) {
		LogManager.logger.debug("BaseTeltelinActivity:"
				+ "showCustomDialog [" + dialogView.getTitle() + "]: "
				+ dialogView.getText());

		Dialog dialog = buildCustomDialog(dialogView);
		// The owner is set before show; this method always returns true.
		dialog.setOwnerActivity(this);

		dialog.show();

		return true;
	}

	protected final Dialog buildCustomDialog(final DialogView dialogView) {
		LogManager.logger.debug("BaseTeltelinActivity:"
				+ "buildCustomDialog");
		// Button labels are string resource ids, resolved through the application context's
		// resources.
		Resources res = Application.getInstance().getAppContext()
				.getResources();

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		AlertDialog ad = adb.create();

		String title = dialogView.getTitle();
		if (title != null) {
			ad.setTitle(title);
		}

		ad.setMessage(dialogView.getText());

		// The dialog can be cancelled exactly when dialogView.isShown() returns true, and only
		// then does it get a cancel listener; the dismiss listener is always attached.
		boolean isCancelable = dialogView.isShown();
		ad.setCancelable(isCancelable);

		if (isCancelable) {
			ad.setOnCancelListener(new DialogCancelListener(this, dialogView));
		}

		ad.setOnDismissListener(new DialogDismissListener(this, dialogView));

		DialogButton dialogButton;

		// Each button is added only if the DialogView defines it. BUTTON1, BUTTON2 and BUTTON3 are
		// the positive, negative and neutral slots.
		dialogButton = dialogView.getPositiveButton();
		if (dialogButton != null) {
			ad.setButton(DialogInterface.BUTTON1, res.getString(dialogButton
					.getLabel()), new DialogActionOneListener(this, dialogButton));
		}

		dialogButton = dialogView.getNegativeButton();
		if (dialogButton != null) {
			ad.setButton(DialogInterface.BUTTON2, res.getString(dialogButton
					.getLabel()), new DialogActionTwoListener(this, dialogButton));
		}

		dialogButton = dialogView.getNeutralButton();
		if (dialogButton != null) {
			ad.setButton(DialogInterface.BUTTON3, res.getString(dialogButton
					.getLabel()), new DialogActionThreeListener(this, dialogButton));
		}

		return ad;
	}
}
