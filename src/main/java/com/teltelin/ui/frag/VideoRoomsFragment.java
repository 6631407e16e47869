/*
 * Shows the video rooms list with a search box header and pull-to-refresh, searching the server
 * with the current filter text. performQuery sends a search when the filter changes, when the list
 * is pulled or a non-room item is tapped, when the fragment starts and when the session is
 * created. SearchResultsListener stores each answer and posts QueryResultsRunnable on the main
 * handler to display it, while a delayed LoadCacheRunnable fills the list from session data if no
 * answer comes first. The helper classes read and write mFilter, mQueryResults and mLastQueryTime
 * directly, and mConnected marks whether the view exists.
 */
package com.teltelin.ui.frag;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.teltelin.Application;
import com.teltelin.ServiceState;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.comm.TeltelinConnectionManager;
import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.comm.message.VroomsSearchQuery;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.CallDirection;
import com.teltelin.media2.VideoRoomCall;
import com.teltelin.playgrounds.R;
import com.teltelin.session.VideoRoom;
import com.teltelin.ui.BaseTeltelinActivity;
import com.teltelin.ui.CreateNewRoomActivity;
import com.teltelin.ui.UiHelper;
import com.teltelin.ui.VideoRoomsAdapter;
import com.teltelin.ui.VideoRoomsIntroActivity;
import com.teltelin.ui.widget.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

public class VideoRoomsFragment extends ListFragment {
	/**
	 * Set in onActivityCreated; QueryResultsRunnable checks it for null before use.
	 */
	PullToRefreshListView mList;
	/**
	 * Created in onActivityCreated; both delayed runnables write rooms into it.
	 */
	VideoRoomsAdapter mAdapter;

	/**
	 * Inflated in onCreateView without a parent, then added to the list as a header in
	 * onActivityCreated.
	 */
	private View mSearchBox;
	private EditText mEdit = null;

	/**
	 * Current search text: it starts empty, is restored from saved state, is sent with every query
	 * and is changed only by SearchTextWatcher.
	 */
	String mFilter = "";

	/**
	 * True from onCreateView until onDestroyView; it is accessed only through the synchronized
	 * accessors.
	 */
	private boolean mConnected = false;
	/**
	 * Milliseconds since the epoch when the last pull refresh began, set only by
	 * PullRefreshListener. While it is zero, the delay computed in SearchResultsListener is
	 * negative and clamped, so results show at once.
	 */
	long mLastQueryTime = 0;
	/**
	 * Latest search results, null until the first answer; QueryResultsRunnable is only posted
	 * after this is set.
	 */
	ArrayList mQueryResults = null;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view counts as live from here on, so runnables posted later may touch the list.
		setConnected(true);
		
		mSearchBox = inflater.inflate(R.layout.search_box, null);
		mSearchBox.setBackgroundColor(Color.WHITE);
		EditText e = (EditText) mSearchBox.findViewById(R.id.text_search_box);
		e.setHint(R.string.search_box_rooms_hint);
		
		// The layout's list must be a PullToRefreshListView, because onActivityCreated casts
		// getListView to that type.
		return inflater.inflate(R.layout.frag_vrooms_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogManager.logger.debug("VideoRoomsFragment:onActivityCreated");
		super.onActivityCreated(savedInstanceState);

		// A filter saved by onSaveInstanceState replaces the empty default before the search field
		// is filled.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("filter_string_state"))
			mFilter = savedInstanceState
					.getString("filter_string_state");
		mList = (PullToRefreshListView) getListView();
		mList.setBackgroundColor(Color.WHITE);
		mList.setDivider(null);
		mList.setRefreshListener(new PullRefreshListener(this));
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setCacheColorHint(Color.WHITE);
		// Added as a non-selectable header, which shifts list positions by the header count;
		// onListItemClick subtracts that count.
		mList.addHeaderView(mSearchBox, null, false);		

		mAdapter = new VideoRoomsAdapter(getActivity());
		// onListItemClick sends a fresh query when the tapped item is not a VideoRoom.
		mAdapter.enableRefresh();
		mAdapter.setFooterText("Press here to refresh the list");
		setListAdapter(mAdapter);
		
		// Passes the current session state to the adapter; a created session also sends the first
		// search.
		onConnectivityChange(
				Application.getInstance().getState().equals(ServiceState.SESSION_CREATED));
		
		// The text is set before the watcher is attached, so restoring the filter does not send a
		// query by itself.
		mEdit = (EditText) getActivity().findViewById(R.id.text_search_box);
		mEdit.setText(mFilter);
		mEdit.addTextChangedListener(new SearchTextWatcher(this));		

	}
	
	@Override
	public void onStart() {
		LogManager.logger.debug("VideoRoomsFragment:onStart");
		super.onStart();
		
		// Without a connection manager, the results listener is not registered and no search is
		// sent.
		TeltelinConnectionManager manager = Application.getInstance().getConnectionManager();
		if (manager != null) {
			MessageDispatcher eb = manager.getEventBus();
			// Registered here and removed in onStop, so results reach the fragment only while it
			// is started.
			eb.addDestination(MessageType.VROOMS_SEARCH_RESULTS, mSearchResults);
			
			performQuery();
		}
		// Only an empty filter falls back to cached rooms, after 2500 ms. SearchResultsListener
		// cancels this when results arrive first, and onPause cancels it if the fragment pauses
		// first.
		if (mFilter != null && mFilter.length() == 0) {			
			Handler h = Application.getInstance().getMainHandler();
			if (h != null) {
				h.postDelayed(mLoadFromCache, 2500);
			}
		}
		
		
		SharedPreferences prefs = Application.getInstance().getSharedPreferences();
		// The flag is cleared and committed before the intro starts, so each time the flag is set
		// the intro opens once.
		if (prefs.getBoolean("show_intro_screen", false)) {
			Editor editor = prefs.edit();
			editor.putBoolean("show_intro_screen", false);
			editor.commit();
			
			startActivity(new Intent(getActivity(), VideoRoomsIntroActivity.class));
		}
	
	}
	
	@Override
	public void onResume() {
		LogManager.logger.debug("VideoRoomsFragment:onResume");
		super.onResume();
		
		mList.setSelection(1);
	}
	
	@Override
	public void onPause() {
		LogManager.logger.debug("VideoRoomsFragment:onPause");
		super.onPause();
		
		// A pending cache load is dropped; the next onStart posts a new one if the filter is still
		// empty.
		Application.getInstance().getMainHandler().removeCallbacks(mLoadFromCache);
		
		UiHelper.hideKeyboardFor(
				(InputMethodManager)getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE),
				new View[]{mEdit});
		
	}

	@Override
	public void onStop() {
		LogManager.logger.debug("VideoRoomsFragment:onStop");
		super.onStop();
		// Cancels any pending display of results; after the destination is removed, later results
		// are no longer delivered here.
		Application.getInstance().getMainHandler().removeCallbacks(mQueryResultsRunnable);
		
		TeltelinConnectionManager manager = Application.getInstance().getConnectionManager();
		if (manager != null) {
			MessageDispatcher eb = manager.getEventBus();
			if (eb != null) {
				eb.removeDestination(MessageType.VROOMS_SEARCH_RESULTS, mSearchResults);
			}
		}
		
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Key read back in onActivityCreated.
		state.putString("filter_string_state", mFilter);
	}

	@Override
	public void onDestroyView() {
		// Cleared before the view is torn down, so QueryResultsRunnable and onConnectivityChange
		// leave the list alone from now on.
		setConnected(false);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		LogManager.logger.debug("VideoRoomsFragment:onDestroy");
		super.onDestroy();
		// Null if onActivityCreated never ran.
		if (mAdapter != null) {
			mAdapter.flushLog();
		}
	}

	/**
	 * Opens the room creation screen. If the filter has non-blank text, it first saves the trimmed
	 * text under unused_new_room_name: "  chess " is saved as "chess", while "   " saves nothing.
	 * An analytics event is recorded only when analytics is available.
	 */
	public final void createNewRoom() {
		if ((mFilter != null) && (mFilter.trim().length() > 0)) {
			SharedPreferences prefs = Application.getInstance().getSharedPreferences();
			Editor edit = prefs.edit();
			edit.putString("unused_new_room_name", mFilter.trim());
			edit.commit();
		}
		AnalyticsManager analytics = Application.getInstance()
				.getAnalytics();
		if (analytics != null) {
			analytics.trackEvent("UserActions",
					"Go to create video room", "Video rooms list", 0);
		}		

		startActivity(new Intent(getActivity(), CreateNewRoomActivity.class));

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		LogManager.logger.debug("VideoRoomsFragment:onListItemClick pos="
						+ position + ", getCount=" + mAdapter.getCount());
		// Converts the list position to an adapter index; with one header, position 3 is adapter
		// item 2.
		int index = position - l.getHeaderViewsCount();		
		Object item = mAdapter.getItem(index);
		LogManager.logger.debug("VideoRoomsFragment:onListItemClick pos="
						+ position + ", index=" + index + ", getCount="
						+ mAdapter.getCount() + ", item=" + item +", id=" + id);
		if (item != null) {
			// A room row hides the keyboard and starts an outgoing video room call; any other
			// non-null item sends a fresh search.
			if (item instanceof VideoRoom) {
				VideoRoom room = (VideoRoom) item;
				
				UiHelper.hideKeyboardFor(
						(InputMethodManager)getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE),
						new View[]{mEdit});
				AnalyticsManager.reportEvent("UserActions",
						"Join video room", "Video rooms list");
				VideoRoomCall call = new VideoRoomCall(CallDirection.OUTGOING,
						room);
				// The cast requires the hosting activity to be a BaseTeltelinActivity.
				call.dial((BaseTeltelinActivity) getActivity());
			} else {
				performQuery();
			}
		}
	}

	/**
	 * Does nothing unless the fragment's view is live, which is what isConnected() reports, as
	 * opposed to the parameter. When the view is live, it passes the new state to the adapter and
	 * searches again if connected.
	 */
	public final void onConnectivityChange(boolean isConnected) {
		LogManager.logger.debug("VideoRoomsFragment:onConnectivityChange isConnected="
						+ isConnected);
		if (isConnected()) {
			mAdapter.onConnectivityChange(isConnected);
			if (isConnected) {
				performQuery();
			}
		}
	}	
	
	/**
	 * Created with this fragment at construction, registered for VROOMS_SEARCH_RESULTS in onStart
	 * and removed in onStop. Both calls use this same instance.
	 */
	private MessageListener mSearchResults = new SearchResultsListener(this);
	
	/**
	 * Sends a search for the current filter through the session sender, but only when the
	 * application state is SESSION_CREATED; otherwise nothing is sent and no results will come
	 * back. An IOException is logged and that query is dropped.
	 */
	final void performQuery() {
		LogManager.logger.debug("VideoRoomsFragment:performQuery");
		VroomsSearchQuery query = new VroomsSearchQuery(mFilter);
		if (Application.getInstance().getState() == ServiceState.SESSION_CREATED) {
			try {
				Application.getInstance().getConnectionManager()
						.getSessionSender().onMessage(query);
			} catch (IOException e) {
				LogManager.logger.error(
						"VideoRoomsFragment:setFilter Error while searching for vrooms. " + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * A single instance, so that removeCallbacks in onStop and PullRefreshListener cancels exactly
	 * what SearchResultsListener posted.
	 */
	Runnable mQueryResultsRunnable = new QueryResultsRunnable(this);

	/**
	 * A single instance, posted in onStart and removed by onPause and SearchResultsListener.
	 */
	Runnable mLoadFromCache = new LoadCacheRunnable(this);

	/**
	 * Synchronized together with isConnected, so a value written on one thread is seen by a reader
	 * on another.
	 */
	private synchronized void setConnected(boolean value) {
		mConnected = value;

	}

	final synchronized boolean isConnected() {
		return mConnected;
	}
}
