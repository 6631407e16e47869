/*
 * Click handler that hides the DTMF keypad layout, clears the call screen's showingTimer flag and
 * rebuilds the bottom bar with false.
 */
package com.teltelin.ui;

import android.view.View;
import android.view.ViewGroup;

final class CallScreenDtmfHideListener implements View.OnClickListener {
	private CallScreenActivity activity;

	CallScreenDtmfHideListener(CallScreenActivity callscreenactivity) {
		activity = callscreenactivity;
	}

	public final void onClick(View buttonView) {
		((ViewGroup) activity.findViewById(com.teltelin.playgrounds.R.id.callscreen_dtmf_layout)).setVisibility(View.GONE);
		activity.showingTimer = false;
		activity.setupBottomBar(false);
	}
}
