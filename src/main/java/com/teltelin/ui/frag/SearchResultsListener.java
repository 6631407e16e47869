/*
 * Receives room search results, stores them on the video rooms fragment and posts
 * QueryResultsRunnable on the main handler to display them. Because fresh results supersede the
 * cache, it also cancels the pending cache load.
 */
package com.teltelin.ui.frag;

import java.util.Date;

import android.os.Handler;

import com.teltelin.Application;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.RoomsSearchResultsMessage;
import com.teltelin.logging.LogManager;

final class SearchResultsListener implements MessageListener {

	private VideoRoomsFragment fragment;

	SearchResultsListener(VideoRoomsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onMessage(Message msg) {
		RoomsSearchResultsMessage srm = (RoomsSearchResultsMessage) msg;
		Application.getInstance().getMainHandler()
				.removeCallbacks(fragment.mLoadFromCache);
		// Delays display until one second after mLastQueryTime. For example, a pull at 10000 ms
		// answered at 10300 waits 700 ms, while one answered at 11500 gives -500, which is clamped
		// to 0 so the results show at once.
		long completionDelay = fragment.mLastQueryTime + 1000 - (new Date())
				.getTime();
		if (completionDelay < 0) {
			completionDelay = 0;
		}
		LogManager.logger.debug("VideoRoomsFragment.mSearchResults:post completionDelay="
				+ completionDelay);
		fragment.mQueryResults = srm.getResults();
		Handler h = Application.getInstance().getMainHandler();
		if (h != null) {
			h.postDelayed(fragment.mQueryResultsRunnable, completionDelay);
		}
	}
}
