/*
 * Reports each finished AdSense fetch to the ad's result, always as success. No callback here
 * reports failure, so a waiter gets false only after its timeout or an interrupt.
 */
package com.teltelin.ads;

import com.teltelin.logging.LogManager;
import com.google.ads.AdViewListener;

final class AdSenseListener implements AdViewListener {
    private AdSenseAd adSense;

    AdSenseListener(AdSenseAd adSense) {
        this.adSense = adSense;
    }
    
    @Override
    public void onStartFetchAd() {
        LogManager.logger.debug("AdViewListener.onStartFetchAd()");
    }
    
    @Override
    public void onFinishFetchAd() {
        LogManager.logger.debug("AdViewListener.onFinishFetchAd()");
        adSense.setAdResult2(true);
    }
    
    @Override
    public void onClickAd() {
        LogManager.logger.debug("AdViewListener.onClickAd()");
    }
}
