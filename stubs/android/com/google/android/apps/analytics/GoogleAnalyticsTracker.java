// Stand-in for an outside analytics SDK (not available here). It tracks nothing and sends nothing;
// it has only the members the app calls.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
	}

	public void trackPageView(String pageUrl) {
	}

	public void trackEvent(String category, String action, String label, int value) {
	}

	public void setCustomVar(int index, String name, String value, int scope) {
	}

	public void dispatch() {
	}

	public void stop() {
	}
}
