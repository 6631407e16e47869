/*
 * Obtains an ad policy for one named slot and turns it into ads delivered to a single registered
 * AdCallback. fetchAdPolicySynchronous and fetchAdSynchronous do the blocking work, while
 * fetchAdPolicy and fetchAd only post runnables to the shared handler. The policy step reads the
 * policy cached by an earlier server fetch, then asks the server up to three times. The ad step
 * tries the server policy first and falls back to the cached one. Each ad attempt hands the ad to
 * the listener and blocks until the ad reports success or its wait times out.
 */
package com.teltelin.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.teltelin.Application;
import com.teltelin.Conversation;
import com.teltelin.SessionState;
import com.teltelin.UserId;
import com.teltelin.comm.HttpUtil;
import com.teltelin.logging.LogManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class AdProvider {
    /**
     * Built in fetchAdPolicySynchronous from the user's identity; fetchServerAdPolicy uses
     * whatever value it holds.
     */
    String serverUrl;
    /**
     * Private file holding the last server policy text, one per provider name, e.g.
     * "cached_ad_policy_chat".
     */
    String cacheFileName;
    String providerName;
    
    /**
     * Set by each server attempt, so three failed attempts leave it null; an early return for a
     * missing session keeps the earlier value.
     */
    AdPolicy serverPolicy;
    /**
     * Parsed from the cache file; a missing or unreadable file leaves the earlier value in place.
     */
    AdPolicy cachedPolicy;
    
    private Handler handler;
    
    /**
     * One shared instance, so fetchAd can remove a request that is still pending before posting it
     * again.
     */
    private Runnable fetchRunnable = new RetryRunnable(this);
    /**
     * Holds one callback at a time: fetchAd replaces it and removeListener clears it, and clearing
     * it stops further ad attempts.
     */
    private AdCallback listener;
    
    void fetchAdPolicySynchronous() {
        LogManager.logger.debug("AdManager: fetchAdPolicy");
        LogManager.logger.debug("AdManager: fetchAdPolicy: loading cached ad policy");
        // The cache is read before the server fetch below, so cachedPolicy holds text saved by an
        // earlier fetch, not the one made in this call.
        try {
            Context context = Application.getInstance().getAppContext();
            FileInputStream in = context.openFileInput(cacheFileName);
            try {
                cachedPolicy = new AdPolicy2(in);
            } finally {
                // Closed in finally so a parse failure in AdPolicy2 does not leave the stream
                // open.
                in.close();
            }
        } catch (FileNotFoundException e) {
            LogManager.logger.info("AdManager: no cached ad policy");
        } catch (Exception e) {
            LogManager.logger.error("AdManager: error while obtaining cached ad policy: " + e.toString());
            e.printStackTrace();
        }
        
        // The server URL needs the user's name. With no session, self contact or identity, no
        // server fetch happens, and serverPolicy keeps its earlier value.
        SessionState session = Application.getInstance().getSessionHolder();
        if (session == null) {
            LogManager.logger.error("AdProvider:fetchAdPolicySynchronous session is null ignoring.");
            return;
        }
        Conversation self = session.getSelfContact();
        if (self == null) {
            LogManager.logger.error("AdProvider:fetchAdPolicySynchronous self is null ignoring.");
            return;
        }
        UserId userId = self.getIdentity();
        if (userId == null) {
            LogManager.logger.error("AdProvider:fetchAdPolicySynchronous self uid is null");
            return;
        }
        
        // The name and device model are URI-encoded because they can hold spaces or reserved
        // characters.
        serverUrl = "http://ads.example/AdsManagment/android.php?userid=" + Uri.encode(userId.getName())
                + "&handset=" + Uri.encode(Build.MODEL) + "&location=Israel&origin=" + providerName;
        LogManager.logger.debug("AdProvider(" + providerName + "): fetchAdPolicy: server URL: " + serverUrl);
        // Up to three attempts; the first non-null policy ends the method.
        for (int i = 0; i < 3; i++) {
            LogManager.logger.debug("AdProvider(" + providerName + "): fetchAdPolicy: fetch from server attempt #"
                    + (i + 1));
            serverPolicy = fetchServerAdPolicy();
            if (serverPolicy != null) {
                LogManager.logger.debug("AdProvider(" + providerName + "): fetchAdPolicy: fetched server ad policy");
                return;
            }
        }
        LogManager.logger.debug("AdManager: fetchAdPolicy: couldn't obtain server ad policy");
    }
    
    /**
     * The cached policy is used only when the server policy is null or yields no successful ad. If
     * the cached one is also null or fails, no ad is delivered.
     */
    void fetchAdSynchronous() {
        LogManager.logger.info("AdProvider(" + providerName
                + "): fetchAdSynchronous: attempting to create ad from server ad policy...");
        if (serverPolicy != null && fetchAdFromPolicy(serverPolicy)) {
            LogManager.logger.info("AdProvider(" + providerName
                    + "): fetchAdSynchronous: created ad from server policy successfully");
        } else {
            LogManager.logger.info("AdProvider(" + providerName
                    + "): fetchAdSynchronous: attempting to create ad from cached ad policy...");
            if (cachedPolicy != null && fetchAdFromPolicy(cachedPolicy)) {
                LogManager.logger.info("AdProvider(" + providerName
                        + "): fetchAdSynchronous: created ad from cached policy successfully");
            }
        }
    }
    
    public AdProvider(String providerName, Handler handler) {
        this.providerName = providerName;
        this.cacheFileName = "cached_ad_policy_" + providerName;
        this.handler = handler;
    }
    
    /**
     * Returns at once; the reload runs later on the handler's thread.
     */
    public final void fetchAdPolicy() {
        LogManager.logger.debug("AdProvider(" + providerName + "): fetchAdPolicy");
        handler.post(new ReloadRunnable(this));        
    }
    
    public final synchronized void fetchAd(AdCallback listener) {
        LogManager.logger.debug("AdProvider(" + providerName + "): fetchAd");
        this.listener = listener;
        // Removing a pending copy first keeps at most one fetch waiting in the queue, so two quick
        // calls produce one queued fetch that serves the newer listener.
        handler.removeCallbacks(fetchRunnable);
        handler.post(fetchRunnable);
    }
    
    public final synchronized void removeListener(AdCallback listener) {
        // Clears only when the given callback is the current one, so a stale caller cannot drop a
        // newer listener.
        if (this.listener == listener)
            this.listener = null;
    }

    private synchronized void notifyListener(Ad ad) {
        if (listener != null)
            listener.onAdLoaded(ad);
    }
    
    final AdPolicy fetchServerAdPolicy() {
        LogManager.logger.debug("AdManager: fetchServerAdPolicy");
        
        AdPolicy serverPolicy = null;
        // A null reply is the only signal that the fetch failed; 5000 is passed through to
        // HttpUtil unchanged.
        String spec = HttpUtil.fetchText( serverUrl, 5000 );

        if (spec != null)
        {
            try
            {
                serverPolicy = new AdPolicy2( spec );
            }catch( Exception e )
            {
                // Clearing spec on a parse error keeps the bad text out of the cache, so the last
                // good policy file survives.
                spec = null;
                LogManager.logger.error("AdManager: fetchServerAdPolicy - error initializing policy: " + e.toString());
                serverPolicy = null;
            }
            
            if( spec != null ){
                try {
                    // The raw text, not the parsed object, is saved, and AdPolicy2 parses it again
                    // on the next policy load; MODE_PRIVATE replaces any earlier cache.
                    FileOutputStream out = Application.getInstance().getAppContext().
                                                openFileOutput(cacheFileName, Context.MODE_PRIVATE);
                    try {
                        // getBytes uses the platform default charset.
                        out.write(spec.getBytes());
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    LogManager.logger.error("AdManager: fetchServerAdPolicy: Error while writing policy to cache: " + 
                            e.toString());
                }
            }
        }
        else
        {
            LogManager.logger.debug("AdManager: fetchServerAdPolicy: couldn't fetch policy from server");
        }    
        return serverPolicy;
    }
    
    private boolean fetchAdFromPolicy(AdPolicy policy) {
        // Makes up to three ads from the policy. It stops at the first ad whose waitForSuccess2
        // returns true, or as soon as the listener is cleared. Each attempt can block for 20 s, so
        // one policy can hold the handler thread for 60 s and both policies for 120 s.
        int i = 0;
        boolean gotAd = false;
        while (!gotAd && i < 3 && listener != null) {
            LogManager.logger.debug("AdProvider(" + providerName + "): fetchAdFromPolicy: ad creation attempt #" + (i+1));
            AdBase ad = createAd(policy);
            // A null ad from createAd still uses up one of the three attempts.
            if (ad != null) {
                // The listener receives the ad before the wait, since an ad may report its result
                // only once shown; TeltelinAd, for one, signals success from show().
                notifyListener(ad);
                gotAd = ad.waitForSuccess2();
            }
            i++;
        }
        return gotAd;
    }
    
    private AdBase createAd(AdPolicy policy) {
        AdBase ad = null;
        String adTarget;
        try {
            // The target letter picks the class, ignoring case: "G" gives AdSenseAd, "M" AdMobAd,
            // "F" TeltelinAd. A null or any other letter gives null.
            adTarget = policy.getAdTarget();
            if (adTarget == null) {
                LogManager.logger.error("AdProvider(" + providerName + "): createAd: no ad target in policy!");
            } else {
                if (adTarget.equalsIgnoreCase("G")) 
                    ad = new AdSenseAd(policy);
                else if (adTarget.equalsIgnoreCase("M")) 
                    ad = new AdMobAd(policy);
                else if (adTarget.equalsIgnoreCase("F"))
                    ad = new TeltelinAd(policy);
                else 
                    LogManager.logger.error("AdProvider(" + providerName + "): createAd: bad ad target: " + adTarget);
            }
        } catch (Exception e) {
            // Constructor failures, such as TeltelinAd's network fetch, are logged and end as a
            // null ad.
            LogManager.logger.error("AdProvider(" + providerName + "): createAd: Error creating ad: " + e.toString());
        }
        return ad;
    }

}
