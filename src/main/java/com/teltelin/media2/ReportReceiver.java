package com.teltelin.media2;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.PacketlossReportMessage;
import com.teltelin.logging.LogManager;

/**
 * Takes the far end's packet-loss reports for the StatisticsReceiver. Each report restarts the
 * no-report timeout; every two reports their loss becomes one percentage for the listeners.
 */
final class ReportReceiver implements MessageListener
{
	private StatisticsReceiver receiver;

	ReportReceiver(StatisticsReceiver receiver_)
	{
		this.receiver = receiver_;
	}

	@Override
	public final void onMessage(Message message)
	{
		PacketlossReportMessage report = (PacketlossReportMessage)message;
		LogManager.logger.debug("StatisticsReceiver:onReport audioLoss=" + report.getAudioLoss() + " videoLoss=" + report.getVideoLoss()
				+ " lossRate=" + report.getLossRate());
		synchronized (receiver)
		{
			if (!receiver.started)
			{
				return;
			}
			receiver.cancelPendingTask();
			StatisticsReceiver.scheduleNoReport(receiver);
			if (!receiver.gotFirstReport)
			{
				StatisticsReceiver.markFirstReportReceived(receiver);
			}
			// The far end receives at most the highest encoder bitrate, less what it lost.
			StatisticsReceiver.chooseVideoQuality(receiver, 320000 * (255 - report.getVideoLoss()) / 255);

			receiver.bitrateSamples[receiver.reportCount][0] = report.getLossRate();
			receiver.bitrateSamples[receiver.reportCount][1] = 255;
			receiver.reportCount++;
			if (receiver.reportCount == receiver.bitrateSamples.length)
			{
				StatisticsReceiver.notifySampleRatio(receiver);
				StatisticsReceiver.resetReportCount(receiver);
			}
		}
	}
}
