/*
 * Fills the video rooms adapter with the rooms held in the session data. VideoRoomsFragment posts
 * it with a delay, and it is cancelled once search results arrive, so it runs only if none came in
 * time.
 */
package com.teltelin.ui.frag;

import java.util.ArrayList;

import com.teltelin.Application;
import com.teltelin.logging.LogManager;

final class LoadCacheRunnable implements Runnable {

	private VideoRoomsFragment fragment;

	LoadCacheRunnable(final VideoRoomsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		LogManager.logger.debug("VideoRoomsFragment.mLoadFromCache");
		ArrayList cache = Application.getInstance().getSessionData()
				.getRooms();
		fragment.mAdapter.setRooms(cache);
	}

}
