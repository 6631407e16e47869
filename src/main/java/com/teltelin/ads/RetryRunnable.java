package com.teltelin.ads;

/**
 * Runnable that fetches an ad for the provider given here (AdProvider.fetchAd posts it).
 */
final class RetryRunnable implements Runnable {

    private AdProvider owner;

    RetryRunnable(AdProvider adProvider) {
        this.owner = adProvider;
    }

    @Override
    public final void run() {
        this.owner.fetchAdSynchronous();
    }
}
