/*
 * Callback through which a provider hands over each ad it creates.
 */
package com.teltelin.ads;

public interface AdCallback {
    void onAdLoaded(Ad ad);
}
