/*
 * TimerTask that reports a missing statistics report to its StatisticsReceiver while the receiver
 * is started, and cancels itself once it is not.
 */
package com.teltelin.media2;

import com.teltelin.logging.LogManager;

import java.util.TimerTask;

final class NoReportTask extends TimerTask
{
	private StatisticsReceiver receiver;

	NoReportTask(StatisticsReceiver receiver_)
	{
		super();
		this.receiver = receiver_;
	}

	@Override
	public final void run()
	{
		LogManager.logger.warn("StatisticsReceiver.NoReportTask:run !");
		if (receiver.started)
		{
			StatisticsReceiver.onNoReport(receiver);
		}
		else
		{
			this.cancel();
		}
	}
}
