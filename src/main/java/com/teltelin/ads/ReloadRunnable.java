package com.teltelin.ads;

/**
 * Runnable that calls AdProvider.access$1500 on the provider given here.
 */
final class ReloadRunnable implements Runnable {

    private AdProvider owner;

    ReloadRunnable(AdProvider target) {
        this.owner = target;
    }

    @Override
    public final void run() {
        AdProvider.access$1500(this.owner);
    }
}
