/*
 * Runs on the container's UI thread after a background refresh and swaps in the newly fetched
 * image.
 */
package com.teltelin.ads;

import com.teltelin.logging.LogManager;

final class AdRefreshRunnable implements Runnable {
    private AdRefreshThread refreshThread;
    
    AdRefreshRunnable(AdRefreshThread refreshThread) {
        this.refreshThread = refreshThread;
    }
    
    @Override
    public void run() {
        // The image view is still attached from the last layout, and adding a view that already
        // has a parent throws, so every child is removed first.
        refreshThread.ad.container.removeAllViews();
        refreshThread.ad.imageView.setImageDrawable(refreshThread.ad.drawable);
        refreshThread.ad.layoutAdView();
        LogManager.logger.verbose("TeltelinAd.refresh() WebView load " + refreshThread.ad.imageUrl);
    }
}
