package com.teltelin.ui;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltelin.Application;
import com.teltelin.fringout.TeltelinOutManager;

/**
 * The TeltelinOut self-care website, where the user buys credit, logged in with the saved
 * credentials. The page load shows in the title bar's progress bar. It is started for result, and
 * on return BaseTeltelinActivity asks for a new TeltelinOut status.
 */
public class SelfCareWebActivity extends BaseTeltelinActivity {    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		WebView webView = new WebView(this);
		webView.setWebChromeClient(new ProgressChromeClient(this));
		// Links open inside this screen rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(TeltelinOutManager.createSelfCareUrl(
				Application.getInstance().getUserName(), Application.getInstance().getPassword()));
	}

	@Override
	protected boolean shouldRequestProgressFeature() {
		return false;
	}
}
