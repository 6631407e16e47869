/*
 * Runnable that calls start() on the watchdog it was built with.
 */
package com.teltelin.comm;

/**
 *
 * Runs the watchdog's pinger.
 */
final class WatchdogPingTask implements Runnable
{
	private WatchdogBase watchdog;

	WatchdogPingTask(WatchdogBase watchdog)
	{
		this.watchdog = watchdog;
	}

	public final void run()
	{
		watchdog.start();
	}
}
