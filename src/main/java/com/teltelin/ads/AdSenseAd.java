/*
 * Presents Google AdSense ads through a GoogleAdView. The view is configured once in the
 * constructor from the policy's keywords and channel, plus a fixed 320x50 text-and-image format
 * and fixed colours. Every display method does nothing until getView has created the view.
 */
package com.teltelin.ads;

import android.app.Activity;
import android.view.View;

import com.teltelin.logging.LogManager;
import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

public final class AdSenseAd extends AdBase {
    private GoogleAdView adView;
    private AdSenseSpec spec;

    public AdSenseAd(AdPolicy policyData) {
        super(policyData);

        // AdSense publisher id
        String adSensePubId = "ca-mb-app-pub-0000000000000000";
        
        // The spec is built once and reused by every show and refresh call, so a changed policy
        // needs a new ad instance.
        spec = new AdSenseSpec(adSensePubId).setCompanyName("Examplesoft").setAppName("exampleapp").
                     setKeywords(policyData.getKeywords()).
                     setChannel(policyData.getChannel()).
                     setAdType(AdSenseSpec.AdType.TEXT_IMAGE).
                     setAdFormat(AdSenseSpec.AdFormat.FORMAT_320x50).
                     setColorBackground("dfdfdf").setColorBorder("dfdfdf").
                     setColorLink("0000FF").setColorText("0000FF").setColorUrl("0000FF").
                     setAdTestEnabled(false);
    }

    @Override
    public View getView(Activity activity) {
        LogManager.logger.debug("AdSenseAd: getView");
        
        adView = new GoogleAdView(activity);
        adView.setAdViewListener(new AdSenseListener(this));
        return adView;
    }
    
    @Override
    public void show() {
        // show and refresh make the same call, requesting ads with the stored spec.
        if (adView != null)
            adView.showAds(spec);
    }
    
    @Override
    public void refresh() {
        if (adView != null)
            adView.showAds(spec);
    }
    
    @Override
    public void startAutoRefresh() {
        if (adView != null)
            adView.setAutoRefreshSeconds(getRefreshInterval());
    }
    
    @Override
    public void stopAutoRefresh() {
        if (adView != null)
            adView.setAutoRefreshSeconds(-1);      
    }
}
