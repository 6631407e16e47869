/*
 * Receives service state changes and, only while the buddy list fragment is resumed, posts a
 * SessionStateRunnable to the activity's UI thread to update the ads; a change that arrives while
 * the fragment is not resumed is only logged.
 */
package com.teltelin.ui.frag;

import com.teltelin.ResultCallback;
import com.teltelin.ServiceState;
import com.teltelin.logging.LogManager;

final class AppStateListener implements ResultCallback {
	AppStateListener(final BuddyListFragment buddyListFragment) {
		fragment = buddyListFragment;		
	}
	
    @Override
	public final void onResult(final ServiceState result) {
    	LogManager.logger.debug("BuddylistFragment:onApplicationStateChanged " + result);
        if (fragment.isResumed()) {
            fragment.getActivity().runOnUiThread(new SessionStateRunnable(this, result));
        }
    }

	final BuddyListFragment fragment;
}
