/*
 * Forwards AdMob view callbacks into the ad's one-shot result. Any received ad reports success, a
 * failed first ad reports failure, and a failed refresh reports nothing.
 */
package com.teltelin.ads;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;
import com.teltelin.logging.LogManager;

final class AdMobListener implements AdListener {
    private AdMobAd admobAd;

    AdMobListener(AdMobAd admobAd) {
        this.admobAd = admobAd;
    }

    @Override
    public void onReceiveRefreshedAd(AdView adView) {
        admobAd.setAdResult2(true);
        LogManager.logger.debug("AdListener: onReceivedRefreshedAd()");
    }

    @Override
    public void onReceiveAd(AdView adView) {
        admobAd.setAdResult2(true);
        LogManager.logger.debug("AdListener: onReceiveAd()");
    }

    @Override
    public void onFailedToReceiveRefreshedAd(AdView adView) {
        LogManager.logger.debug("AdListener: onFailedToReceiveRefreshedAd()");
    }

    @Override
    public void onFailedToReceiveAd(AdView adView) {
        admobAd.setAdResult2(false);
        LogManager.logger.debug("AdListener: onFailedToReceiveAd()");
    }  
}
