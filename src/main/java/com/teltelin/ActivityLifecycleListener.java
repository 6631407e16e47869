package com.teltelin;

/**
 * Start and stop of a service, called by Application for each entry of its services list.
 */
public interface ActivityLifecycleListener {
    public void start();
    public void stop();
}
