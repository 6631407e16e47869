/*
 * Shows the latest search results in the video rooms list, ends the pull-to-refresh state and
 * moves the selection to position 1.
 */
package com.teltelin.ui.frag;

import com.teltelin.logging.LogManager;

final class QueryResultsRunnable implements Runnable {

	private VideoRoomsFragment fragment;

	QueryResultsRunnable(final VideoRoomsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		
		LogManager.logger.debug("VideoRoomsFragment.mQueryResultsRunnable:run");
		// isConnected is true only between onCreateView and onDestroyView, so a run posted after
		// the view is gone changes nothing.
		if (fragment.isConnected() && fragment.mList != null) {
			LogManager.logger.debug("VideoRoomsFragment.mQueryResultsRunnable:run mQueryResults.size="
					+ fragment.mQueryResults.size());
			fragment.mAdapter.setRooms(fragment.mQueryResults);
			fragment.mList.onRefreshComplete();
			fragment.mList.setSelection(1);
		}
	}

}
