/*
 * TimerTask that calls the owning StatisticsReporter's sendReport each time it fires.
 */
package com.teltelin.media2;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask
{
	private StatisticsReporter owner;

	HeartbeatTask(StatisticsReporter owner_)
	{
		super();
		this.owner = owner_;
	}

	@Override
	public final void run()
	{
		owner.sendReport();
	}
}
