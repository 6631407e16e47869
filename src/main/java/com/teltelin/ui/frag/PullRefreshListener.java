/*
 * Handles a pull-to-refresh gesture on the video rooms list: it cancels any pending display of
 * earlier results, stamps the query time and sends a new search.
 */
package com.teltelin.ui.frag;

import java.util.Date;

import com.teltelin.Application;
import com.teltelin.ui.widget.WidgetListener;

final class PullRefreshListener implements WidgetListener {

	private VideoRoomsFragment fragment;

	PullRefreshListener(final VideoRoomsFragment videoRoomsFragment) {
		this.fragment = videoRoomsFragment;
	}

	@Override
	public final void onChanged() {
		Application.getInstance().getMainHandler()
				.removeCallbacks(fragment.mQueryResultsRunnable);
		// SearchResultsListener holds the next results until one second after this time.
		fragment.mLastQueryTime = (new Date()).getTime();
		fragment.performQuery();
	}
}
