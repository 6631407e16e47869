/*
 * Background thread used by TeltelinAd.refresh: it fetches the next ad over the network, then
 * posts the view update to the ad's container.
 */
package com.teltelin.ads;

import com.teltelin.logging.LogManager;

final class AdRefreshThread extends Thread {
    final TeltelinAd ad;

    AdRefreshThread(TeltelinAd ad) {
        super();
        this.ad = ad;
    }
    
    @Override
    public void run() {
        try {
            LogManager.logger.debug("TeltelinAd: refresh thread started");
            // On any failure the post below is skipped and the previous image stays on screen.
            ad.fetchNewAd();
            ad.container.post(new AdRefreshRunnable(this));
        } catch (Exception e) {
            LogManager.logger.error("TeltelinAd: AdRefreshThread: error while fetching new ad: " + e.toString());
        }
        LogManager.logger.debug("TeltelinAd: refresh thread ended");
    }
}
