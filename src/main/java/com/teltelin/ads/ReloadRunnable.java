package com.teltelin.ads;

/**
 * Runnable that loads the ad policy of the provider given here (AdProvider.fetchAdPolicy posts it).
 */
final class ReloadRunnable implements Runnable {

    private AdProvider owner;

    ReloadRunnable(AdProvider target) {
        this.owner = target;
    }

    @Override
    public final void run() {
        this.owner.fetchAdPolicySynchronous();
    }
}
