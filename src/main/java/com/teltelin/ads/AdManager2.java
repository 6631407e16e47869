/*
 * Owns one background handler thread and two ad providers, one per AdProviderId. Both providers
 * post their work to that thread, so all their fetching runs one task at a time, away from the
 * caller's thread.
 */
package com.teltelin.ads;

import android.os.Handler;
import android.os.HandlerThread;

public final class AdManager2 {
    private HandlerThread thread = new HandlerThread("AdManagerThread");
    private Handler handler;

    private AdProvider buddyListProvider;
    private AdProvider chatProvider;
    
    public AdManager2() {
        // The thread must be started before getLooper, because getLooper returns null for a thread
        // that has not started.
        thread.start();
        handler = new Handler(thread.getLooper());
        chatProvider = new AdProvider("chat", handler);
        buddyListProvider = new AdProvider("buddylist", handler);
    }
    
    public void shutdown() {
        // Quits the shared looper; from then on, work posted by either provider is not run.
        handler.getLooper().quit();
    }
    
    public AdProvider getProvider(AdProviderId adProviderId) throws IllegalArgumentException {
        // A null id throws NullPointerException from the switch itself, not the
        // IllegalArgumentException below.
        switch (adProviderId) {
        case BUDDY_LIST:
            return buddyListProvider;
        case CHAT:
            return chatProvider;
        default:
            throw new IllegalArgumentException("Bad ad provider ID!");
        }        
    }
}
