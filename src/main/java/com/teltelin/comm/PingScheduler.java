/*
 * Schedules a task after a delay in milliseconds, cancels it, and releases the scheduler's
 * registration.
 */
package com.teltelin.comm;

public interface PingScheduler
{
	public abstract void schedule(Runnable taskToRun, long delayMillisecs);
    public abstract void unregister();
    public abstract void cancel();
}
