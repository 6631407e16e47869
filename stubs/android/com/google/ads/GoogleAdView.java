// Stand-in for an outside ad SDK (not available here). This view shows no ad and fetches none;
// it has only the members the app calls.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class GoogleAdView extends View {
	public GoogleAdView(Activity activity) {
		super(activity);
	}

	public void setAdViewListener(AdViewListener listener) {
	}

	public void showAds(AdSenseSpec spec) {
	}

	public void setAutoRefreshSeconds(int seconds) {
	}
}
