/*
 * Web chrome client that forwards page-load progress to the activity's window progress bar,
 * scaling 0–100 to its 0–10000 range, so 45 becomes 4500.
 */
package com.teltelin.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {

	private SelfCareWebActivity activity;
	
	ProgressChromeClient(SelfCareWebActivity activity) {
		this.activity = activity;
	}
	
	// Update the webbrowser progress bar
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.setProgress(newProgress * 100);
	}
	
}
