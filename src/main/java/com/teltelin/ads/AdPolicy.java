/*
 * Read access to the settings that choose and configure an ad.
 */
package com.teltelin.ads;

public interface AdPolicy {
    String getChannel();
    String getAdTarget();
    String getRefreshPolicy();
    String getUrl();
    String getKeywords();
}
