/*
 * Wraps an AdMob view as an Ad, and on construction sets the library's global targeting (birthday,
 * gender, publisher id) from the policy. The refreshing flag records whether showing or refresh
 * was last requested or stopped. The result callback from AdMobListener consults that flag, so an
 * ad whose refresh was stopped stays stopped. getView must run before refresh or startAutoRefresh,
 * which use adView without a null check.
 */
package com.teltelin.ads;

import android.app.Activity;
import android.view.View;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.teltelin.logging.LogManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class AdMobAd extends AdBase {
    private static final AdManager.Gender gender = AdManager.Gender.MALE;
    private AdView adView;
    private String keywords;
	private boolean refreshing = false;
    
    public AdMobAd(AdPolicy policyData) {
        super(policyData);

        // 25 years ago
        GregorianCalendar calendar = new GregorianCalendar();
        // roll changes only the year field, leaving month and day as today's.
        calendar.roll(Calendar.YEAR, -25);
        AdManager.setBirthday(calendar);

    	AdManager.setGender(gender);
        // These AdManager settings are static, so each new AdMobAd overwrites them for every AdMob
        // view.
        AdManager.setPublisherId(policyData.getChannel());
        
    	String policyKeywords = policyData.getKeywords();
    	// Commas become spaces, so "chat,phone" is passed on as "chat phone"; a null stays null.
    	this.keywords = policyKeywords != null ? policyKeywords.replace(',', ' ') : null;
    	LogManager.logger.debug("keywords: " + keywords);
    }

    @Override
    public View getView(Activity activity) {
        LogManager.logger.debug("AdMobAd: getView");
        refreshing = true;
        adView = new AdView(activity);
        adView.setKeywords(keywords);
        adView.setBackgroundColor(0xffdfdfdf);
        adView.setPrimaryTextColor(0xff0000ff);
        adView.setSecondaryTextColor(0xff0000ff);
        adView.setAdListener(new AdMobListener(this));
        return adView;
    }
    
    @Override
    public void show() {
        // nothing special to do to show it
        refreshing = true;
    }
    
    @Override
    public void refresh() {
        refreshing = true;
        adView.requestFreshAd();
    }
    
    @Override
    public void startAutoRefresh() {
		refreshing = true;        
        // The policy interval, 120 by default, becomes the view's request interval.
        adView.setRequestInterval(getRefreshInterval());
    }
    
    @Override
    public void stopAutoRefresh() {
        LogManager.logger.verbose("AdMobAd:stopAutomaticRefresh");
		refreshing = false;
		// Safe to call before getView: only the flag changes then.
		if (adView != null)
			adView.setRequestInterval(0); 
    }
   
    @Override
    protected void setAdResult2(boolean success) {
        // When refresh was stopped, the interval is set to 0 again before the result releases any
        // waiter in waitForSuccess2.
        if (!refreshing) {
    	    // keep refresh stopped unless it was requested
    	    stopAutoRefresh();
        }        
    	super.setAdResult2(success);
    }
}
