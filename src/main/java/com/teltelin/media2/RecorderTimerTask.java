/*
 * Timer task that AudioRecorder.start schedules every 20 ms; each run calls the recorder's
 * pollAndEmit on the timer thread. On its first run it tries to raise that thread's priority and
 * logs the values before and after. If that fails, the error is logged and priorityRaised stays
 * false, so the next run tries again.
 */
package com.teltelin.media2;

import com.teltelin.logging.LogManager;

import java.util.TimerTask;

final class RecorderTimerTask extends TimerTask {
	private AudioRecorder recorder;
	private boolean priorityRaised = false;
	
	RecorderTimerTask(AudioRecorder recorder){
		super();
		this.recorder = recorder;
	}
	
	@Override
	public final void run() {
		// Raise the timer thread's priority once
		if (!priorityRaised) {
			try {
				final int myTid = android.os.Process.myTid();
				final int priorityBefore = android.os.Process.getThreadPriority(myTid);
				// The single-argument form changes the calling thread, which here is the timer
				// thread that then reads audio.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
				final int priorityAfter = android.os.Process.getThreadPriority(android.os.Process.myTid());
				LogManager.logger.info("AudioRecorder.start() raising priority of thread " + myTid + " (before=" + priorityBefore + ", after=" + priorityAfter + ")");
				priorityRaised = true;
			} catch (final IllegalArgumentException e) {
				LogManager.logger.error("AudioRecorder.start() error raising thread priority (IllegalArgument)");
				e.printStackTrace();
			} catch (final SecurityException e) {
				LogManager.logger.error("AudioRecorder.start() error raising thread priority (SecurityException)");
				e.printStackTrace();
			}
		}

		recorder.pollAndEmit();
	}
}
