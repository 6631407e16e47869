package com.teltelin.ads;

/**
 * Runnable that calls AdProvider.access$1600 on the provider given here.
 */
final class RetryRunnable implements Runnable {

    private AdProvider owner;

    RetryRunnable(AdProvider adProvider) {
        this.owner = adProvider;
    }

    @Override
    public final void run() {
        AdProvider.access$1600(this.owner);
    }
}
