package com.teltelin;

/**
 * Callbacks for an activity pausing and for discarding queued work.
 */
public interface ActivityLifecycleListener {
    public void onPause();
    public void clear();
}
