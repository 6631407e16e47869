/*
 * Runs on the UI thread to place a loaded ad in the buddy list fragment. If the fragment is
 * resumed, the ad's view replaces the ad holder's contents, the ad is shown and auto refresh is
 * started, and the ad becomes the fragment's adsManager. Otherwise only its auto refresh is
 * stopped.
 */
package com.teltelin.ui.frag;

import android.view.View;

import com.teltelin.ads.Ad;
import com.teltelin.logging.LogManager;
import com.teltelin.storage.TaskRunnable;

final class AdViewRunnable extends TaskRunnable {

	private AdReceivedListener owner;
	
	AdViewRunnable(final AdReceivedListener adReceivedListener, final Ad payload) {
		super(payload);
		owner = adReceivedListener;
	}

	@Override
	public final void run() {
		LogManager.logger.debug("BuddylistFragment.onAdReceived "
				+ owner.fragment.isResumed());
		
		if (!owner.fragment.isResumed()) {
			LogManager.logger.debug("BuddylistFragment:onAdReceived stopping Automatic refresh");
			((Ad) payload).stopAutoRefresh();
		} else {
			// Clearing first leaves the holder with exactly one child, the new ad view.
			owner.fragment.adHolder.removeAllViews();
			View adView = ((Ad) payload).getView(owner.fragment.getActivity());
			owner.fragment.adHolder.addView(adView);
			owner.fragment.adHolder.requestLayout();

			((Ad) payload).show();
			((Ad) payload).startAutoRefresh();
			owner.fragment.adsManager = (Ad) payload;
		}
	}
}
