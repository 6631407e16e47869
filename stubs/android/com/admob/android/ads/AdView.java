// Stand-in for an outside ad SDK (not available here). This view shows no ad and requests none;
// it has only the members the app calls.
package com.admob.android.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity) {
		super(activity);
	}

	public void setKeywords(String keywords) {
	}

	public void setPrimaryTextColor(int color) {
	}

	public void setSecondaryTextColor(int color) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void requestFreshAd() {
	}

	public void setRequestInterval(int seconds) {
	}
}
