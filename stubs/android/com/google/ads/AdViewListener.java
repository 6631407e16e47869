// Stand-in for an outside ad SDK (not available here): the listener interface of GoogleAdView,
// which never calls it, since no ad is fetched.
package com.google.ads;

public interface AdViewListener {
	void onStartFetchAd();

	void onFinishFetchAd();

	void onClickAd();
}
