/*
 * Receives a loaded ad and posts an AdViewRunnable carrying it to the UI thread of the buddy list
 * fragment's activity, where the ad view is attached.
 */
package com.teltelin.ui.frag;

import com.teltelin.ads.Ad;
import com.teltelin.ads.AdCallback;

final class AdReceivedListener implements AdCallback {
	
	AdReceivedListener(final BuddyListFragment buddyListFragment) {
		fragment = buddyListFragment;
		
	}
	
    @Override
	public final void onAdLoaded(final Ad adViewWrapper) {
        fragment.getActivity().runOnUiThread(new AdViewRunnable(this, adViewWrapper));
    }

	final BuddyListFragment fragment;	// package accessible

}
