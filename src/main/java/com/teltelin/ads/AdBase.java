/*
 * Base for ad types that lets a loading thread block until the ad reports whether it loaded. It
 * also reads the refresh interval from the ad's policy. A subclass or its listener calls
 * setAdResult2 once the outcome is known, and waitForSuccess2 waits on a one-shot latch for that
 * call.
 */
package com.teltelin.ads;

import com.teltelin.logging.LogManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class AdBase implements Ad {
    /**
     * One-shot: after the first setAdResult2 the latch stays open, so later waits return at once
     * with whatever result was stored last.
     */
    private CountDownLatch latch = new CountDownLatch(1);
    private boolean result = false;
    
    protected AdPolicy policy;
    
    public AdBase(AdPolicy policyData) {
        this.policy = policyData;
    }
    
    /**
     * Waits at most 20000 ms. A timeout or an interrupt yields false whatever result holds;
     * otherwise the value passed to setAdResult2 is returned.
     */
    public final boolean waitForSuccess2() {
        final long timeout = 20000;
        LogManager.logger.debug("AdBase: waitForSuccess(" + timeout + ")");
        try {
            if (!latch.await(timeout, TimeUnit.MILLISECONDS)) {
                LogManager.logger.warn("AdBase: waitForSuccess: timeout passed");
                return false;
            }
        } catch (InterruptedException e) {
            LogManager.logger.warn("AdBase: waitForSuccess: interrupted");
            e.printStackTrace();
            return false;
        }    
        return result;
    }

    protected void setAdResult2(boolean success) {
        LogManager.logger.debug("AdBase: setAdResult(" + success + ")");
        result = success;
        latch.countDown();
    }
    
    protected final int getRefreshInterval() {
        // Falls back to 120 when the policy value is null or not an integer: "30" gives 30, "2m"
        // gives 120.
        String val = policy.getRefreshPolicy();
        if (val != null) {
            try {
                int i = Integer.valueOf(val);
                LogManager.logger.debug("AdBase: getRefreshIntervalFromPolicy(): returned " + i);
                return i;
            } catch (NumberFormatException e) {
                LogManager.logger.warn("AdBase: getRefreshIntervalFromPolicy(): Couldn't parse adRefreshInterval!");
            }
        }
        LogManager.logger.debug("AdBase: getRefreshIntervalFromPolicy(): returned 120");
        return 120;
    }
}
