/*
 * Tallies received audio and video packets against the span of sequence numbers seen. While
 * reporting, a HeartbeatTask on the shared timer runs at a fixed period and a report is built from
 * the tallies. Every method locks the reporter, so the packet callbacks and the timer thread do
 * not interleave. Counters restart after each report, but the last sequences persist until reset,
 * so gaps across a report boundary still count.
 */
package com.teltelin.media2;

import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.PacketlossReportMessage;
import com.teltelin.logging.LogManager;

import java.util.Timer;

/**
 * Counts the audio and video packets that arrive against their sequence numbers and, while
 * reporting, sends the far end a packet-loss report each interval. Ratios go out scaled to 0-255.
 */
public final class StatisticsReporter
{
	/**
	 * Milliseconds, used both as the timer period and as the interval stated in the report.
	 */
	static final int REPORT_INTERVAL = 1000;

	private Timer timer;
	private HeartbeatTask heartbeat;
	private MessageListener sink;
	private VideoCall call;

	private int lastAudioSequence = -1;
	private int audioExpected;
	private int audioReceived;
	private int lastVideoSequence = -1;
	private int videoExpected;
	private int videoReceived;
	private int badVideo;
	private int burstLoss;

	public StatisticsReporter(Timer timer)
	{
		this.timer = timer;
	}

	public final synchronized void reset()
	{
		lastAudioSequence = -1;
		lastVideoSequence = -1;
		clearCounters();
	}

	public final synchronized void startReporting(MessageListener sink, VideoCall call)
	{
		// Cancels any earlier heartbeat so that only one runs.
		stopReporting();
		this.sink = sink;
		this.call = call;
		heartbeat = new HeartbeatTask(this);
		timer.schedule(heartbeat, REPORT_INTERVAL, REPORT_INTERVAL);
	}

	public final synchronized void stopReporting()
	{
		if (heartbeat != null)
		{
			heartbeat.cancel();
			heartbeat = null;
		}
		// A heartbeat that fires after this finds no sink and sends nothing.
		sink = null;
	}

	public final synchronized void onAudioSequence(int sequence)
	{
		// A sequence at or below the last one (late or repeated) is counted but expects nothing.
		if (lastAudioSequence < 0 || sequence > lastAudioSequence)
		{
			// After 10, sequence 14 expects 4 more packets; with 11 to 13 missing only one
			// arrives, so 3 count as lost.
			audioExpected += (lastAudioSequence < 0) ? 1 : sequence - lastAudioSequence;
			lastAudioSequence = sequence;
		}
		audioReceived++;
	}

	public final synchronized void onVideoPacket(int sequence, int streamId)
	{
		if (lastVideoSequence < 0 || sequence > lastVideoSequence)
		{
			if (lastVideoSequence >= 0)
			{
				// The gap between consecutive sequences, so 10 then 14 gives a burst of 3.
				burstLoss = Math.max(burstLoss, sequence - lastVideoSequence - 1);
			}
			videoExpected += (lastVideoSequence < 0) ? 1 : sequence - lastVideoSequence;
			lastVideoSequence = sequence;
		}
		videoReceived++;
	}

	public final synchronized void onBadVideoSequence(int sequence)
	{
		badVideo++;
	}

	final synchronized void sendReport()
	{
		if (sink == null)
		{
			return;
		}
		int audioLoss = ratio(audioExpected - audioReceived, audioExpected);
		// Bad packets count as both expected and lost.
		int videoLoss = ratio(videoExpected - videoReceived + badVideo, videoExpected + badVideo);
		int lossRate  = ratio(audioExpected - audioReceived + videoExpected - videoReceived + badVideo,
				audioExpected + videoExpected + badVideo);
		// Jitter and delay are not measured on this side.
		PacketlossReportMessage report = new PacketlossReportMessage(call.getStream(), audioLoss, videoLoss,
				lossRate, 0, 0, Math.min(burstLoss, 255), REPORT_INTERVAL);
		// Cleared before sending, so a failing sink still starts a fresh interval.
		clearCounters();
		try
		{
			sink.onMessage(report);
		}
		catch (Exception e)
		{
			LogManager.logger.error("StatisticsReporter:sendReport failed: " + e.toString());
		}
	}

	private static int ratio(int lost, int expected)
	{
		// More received than expected, as with repeats, gives 0; 10 lost of 100 gives 10 * 255 /
		// 100 = 25.
		return (expected <= 0 || lost <= 0) ? 0 : Math.min(255, lost * 255 / expected);
	}

	private void clearCounters()
	{
		audioExpected = 0;
		audioReceived = 0;
		videoExpected = 0;
		videoReceived = 0;
		badVideo = 0;
		burstLoss = 0;
	}
}
