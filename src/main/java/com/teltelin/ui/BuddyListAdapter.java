/*
 * Backs the buddy list view: rows are bound from Conversation items, with alternating backgrounds,
 * text direction set per row, and avatars loaded through an ImageLoader. Refresh and filter work
 * runs as tasks posted to a private background thread, so these calls do not block the caller. The
 * constructor registers listeners with the settings, contact manager and service state and starts
 * that thread. release undoes the registrations and stops the thread, after which refresh and
 * setFilter do nothing. The offline and GSM filters are added to the filter chain only from the
 * settings read at construction.
 */
package com.teltelin.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.teltelin.Application;
import com.teltelin.ApplicationSettings;
import com.teltelin.ContactComparator;
import com.teltelin.ContactManager;
import com.teltelin.Conversation;
import com.teltelin.ImageLoader;
import com.teltelin.IMManager;
import com.teltelin.ItemsListener;
import com.teltelin.Lifecycle;
import com.teltelin.ChatMessageListener;
import com.teltelin.MessageListener2;
import com.teltelin.playgrounds.R;

import java.text.Bidi;
import java.util.ArrayList;

public final class BuddyListAdapter extends BaseAdapter {
	/**
	 * Drawables are loaded once, at class initialization, through the application context, so the
	 * Application instance must exist before this class is first used.
	 */
	private static Drawable placeholderDrawable = Application.getInstance().getAppContext().getResources().getDrawable(R.drawable.list_placeholder);
	private static ColorDrawable zebraDrawable = new ColorDrawable(Application.getInstance().getAppContext().getResources().getColor(R.color.buddy_list_zebra));
	/**
	 * -1 is 0xFFFFFFFF, opaque white, used as the background of odd rows.
	 */
	private static ColorDrawable whiteDrawable = new ColorDrawable(-1);
	private static Drawable selectedDrawable = Application.getInstance().getAppContext().getResources().getDrawable(R.drawable.listview_selected);
	private static final int[] pressedState = new int[] { android.R.attr.state_pressed };
	private static final int[] selectedState = new int[] { android.R.attr.state_selected };
	/**
	 * An empty state set matches any view state, so it serves as the fallback entry of each row's
	 * StateListDrawable.
	 */
	private static final int[] defaultState = new int[0];
	private LayoutInflater inflater;
	private Lifecycle settingsListener;
	private ChatMessageListener chatListener;
	private MessageListener2 listenerC;
	private ItemsListener listenerD;
	/**
	 * The list the adapter reports and binds: getCount, getItem and getView all read this list,
	 * not filteredItems.
	 */
	ArrayList items;
	ArrayList filteredItems;
	/**
	 * Shared monitor object; it is not locked in this class itself.
	 */
	Object lock;
	private boolean showOffline;
	Runnable updateTask;
	ContactComparator contactComparator;
	private ImageLoader imageLoader;
	PredicateChain filterChain;
	final OfflineBuddyFilter offlineFilter;
	final GsmFilter gsmFilter;
	ContactNameFilter nameFilter;
	Conversation cachedConversation;
	Activity activity;
	ListView listView;
	private ApplicationSettings settings;
	/**
	 * Bound to the looper of the BuddyListUpdater thread; release sets it to null, and refresh and
	 * setFilter check for null before posting.
	 */
	Handler handler;

	public BuddyListAdapter(Activity activity_, ListView listview_, ApplicationSettings applicationsettings) {
		settingsListener = new OfflineContactsListener(this);
		chatListener = new ParticipantCountListener(this);
		listenerC = new CallStatusListener(this);
		listenerD = new ListChangeListener(this);
		items = new ArrayList();
		filteredItems = new ArrayList();
		lock = new Object();
		showOffline = false;
		updateTask = new RefreshListTask(this);
		contactComparator = new ContactComparator();
		imageLoader = new ImageLoader();
		filterChain = new PredicateChain();
		offlineFilter = new OfflineBuddyFilter();
		gsmFilter = new GsmFilter();
		nameFilter = new ContactNameFilter();
		cachedConversation = null;
		activity = activity_;
		listView = listview_;
		settings = applicationsettings;
		// A new thread per adapter: without a call to release, its looper keeps running after the
		// adapter is dropped.
		HandlerThread handlerthread = new HandlerThread("BuddyListUpdater");
		handlerthread.start();
		handler = new Handler(handlerthread.getLooper());
		// With null settings, no settings listener is added and neither filter is put in the
		// chain.
		if (settings != null) {
			settings.addListener(settingsListener);
			if (settings.isHideOffline()) {
				filterChain.addFilter(offlineFilter);
			}
			if (!settings.isShowGSMContacts()) {
				filterChain.addFilter(gsmFilter);
			}
		}
		Application.getInstance().getContextManager().addContactSet(listenerD);
		Application.getInstance().getServiceState().addMessageListener(listenerC);
		Application.getInstance().getServiceState().addChatListener(chatListener);
	}

	/**
	 * Undoes the constructor: removes each listener, quits the updater looper and stops the image
	 * loader. The manager and service lookups are null-checked. A second call would fail on the
	 * handler that the first call nulls.
	 */
	public final void release() {
		if (settings != null) {
			settings.removeListener(settingsListener);
		}
		ContactManager contactmanager = Application.getInstance().getContextManager();
		if (contactmanager != null) {
			contactmanager.removeContactSet(listenerD);
		}
		IMManager immanager = Application.getInstance().getServiceState();
		if (immanager != null) {
			immanager.removeMessageListener(listenerC);
			immanager.removeChatListener(chatListener);
		}
		handler.getLooper().quit();
		handler = null;
		imageLoader.stop();
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		// Row ids are the positions, so an id is only valid until the list changes.
		return position;
	}

	/**
	 * A recycled view is reused only if its tag is a BuddyViewHolder with all views present.
	 * Otherwise a fresh buddy_item row is inflated with its own holder. Each call then rebuilds
	 * the background, texts, status icon and avatar, and asks the image loader for the
	 * conversation's image.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		Conversation conversation = (Conversation)items.get(position);
		View imageView = convertView;
		BuddyViewHolder buddyViewHolder = imageView == null ? null : (BuddyViewHolder)imageView.getTag();
		if (null == buddyViewHolder || !buddyViewHolder.hasAllViews) {
			buddyViewHolder = null;
			imageView = null;
		}
		if (null == imageView) {
			if (null == inflater) {
				// The inflater is fetched lazily on first use and kept for later rows.
				inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
			}
			imageView = inflater.inflate(R.layout.buddy_item, null);
			buddyViewHolder = new BuddyViewHolder(imageView);
			imageView.setTag(buddyViewHolder);
			imageView.setDrawingCacheBackgroundColor(-1);
		}
		// A new StateListDrawable per row, because the default background depends on the row's
		// parity. The first matching state wins, so pressed and selected must be added before the
		// empty default state. Example: position 4 gets the zebra color, position 5 white.
		StateListDrawable statelistdrawable = new StateListDrawable();
		statelistdrawable.addState(pressedState, selectedDrawable);
		statelistdrawable.addState(selectedState, selectedDrawable);
		if (position % 2 == 0) {
			statelistdrawable.addState(defaultState, zebraDrawable);
		} else {
			statelistdrawable.addState(defaultState, whiteDrawable);
		}
		imageView.setBackgroundDrawable(statelistdrawable);
		imageView.setId(position);
		String displayName = conversation.getNickname();
		buddyViewHolder.nicknameView.setText(displayName);
		// Gravity is set only for a non-null name, so a null name keeps the gravity the view
		// already has.
		if (displayName != null) {
			// isLeftToRight is true only when all text runs left to right. Text with no strong
			// characters defaults to left-to-right. Text holding any right-to-left run, such as
			// Hebrew, gets right gravity.
			Bidi bidi = new Bidi(displayName, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
			int gravity = bidi.isLeftToRight() ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			buddyViewHolder.nicknameView.setGravity(gravity);
		}
		String mood = conversation.getName();
		buddyViewHolder.moodView.setText(mood);
		if (mood != null) {
			Bidi bidi = new Bidi(mood, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
			int gravity = bidi.isLeftToRight() ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			buddyViewHolder.moodView.setGravity(gravity);
		}
		Drawable statusImage = conversation.getDrawable2();
		buddyViewHolder.statusImageView.setImageDrawable(statusImage);
		Bitmap avatar = conversation.getThumbnail();
		// With no thumbnail yet, the placeholder is shown; the image request below can supply a
		// thumbnail later.
		if (avatar == null) {
			buddyViewHolder.buddyImageView.setImageDrawable(placeholderDrawable);
		} else {
			buddyViewHolder.buddyImageView.setImageBitmap(avatar);
		}
		imageLoader.requestImage(conversation);
		return imageView;
	}

	/**
	 * Found by equals, searching from the end; returns -1 if the conversation is not in the list.
	 */
	public final int indexOfItem(Conversation conversation) {
		return items.lastIndexOf(conversation);
	}

	/**
	 * Only stores the flag; it takes effect the next time getBuddyList runs.
	 */
	public final void setShowOffline(boolean showOffline) {
		this.showOffline = showOffline;
	}

	/**
	 * Posts a new BuddyListSorter on each call; calls are not merged, so several calls queue
	 * several tasks.
	 */
	public final void refresh() {
		if (handler != null) {
			BuddyListSorter refresher = new BuddyListSorter(this);
			handler.post(refresher);
		}
	}

	protected final ArrayList getBuddyList() {
		Application app = Application.getInstance();
		ContactManager ctxMgr = app.getContextManager();
		// With showOffline true the full contact list is returned, otherwise the manager's pending
		// contacts.
		ArrayList list = showOffline ? ctxMgr.getContacts() : ctxMgr.getPendingContacts();
		return list;
	}

	/**
	 * Replaces the whole chain, including any offline or GSM filter added by the constructor.
	 */
	public final void setFilterChain(PredicateChain filterChain) {
		this.filterChain = filterChain;
	}

	/**
	 * Each keyword is handled by its own BuddyFilterTask on the updater thread, in posting order.
	 */
	public final void setFilter(String keyword) {
		if (handler != null) {
			BuddyFilterTask buddyFltr = new BuddyFilterTask(this, keyword);
			handler.post(buddyFltr);
		}
	}
}
