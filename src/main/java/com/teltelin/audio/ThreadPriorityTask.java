/*
 * The timer-thread body behind AudioStreamManager's 20 ms ticks: each run calls pollAndEmit, and
 * until one attempt succeeds it first tries to raise the timer thread's priority.
 */
package com.teltelin.audio;

import com.teltelin.logging.LogManager;

import java.util.TimerTask;

/**
 * TimerTask which raises the thread priority
 * when executed for the first time and then
 * lets the stream manager process its data.
 */
final class ThreadPriorityTask extends TimerTask {

	private AudioStreamManager manager;
	
	ThreadPriorityTask(AudioStreamManager m) {
		manager = m;
	}
	
	/**
	 * Set only after a successful attempt, so a failure is retried and logged again on the next
	 * tick.
	 */
	private boolean priorityRaised = false;
	
	public final void run() {
		if (!priorityRaised) {
			try {
				int tid = android.os.Process.myTid();
				int priorityBefore = android.os.Process.getThreadPriority(tid);
				// setThreadPriority(int) applies to the calling thread, here the Timer thread; on
				// Android's scale, -1 is more urgent than the default 0.
				android.os.Process.setThreadPriority(-1);
				int priorityAfter = android.os.Process.getThreadPriority(tid);
				
				LogManager.logger.info("AudioStreamManager.start() raising priority of thread " + tid +
						" (before=" + priorityBefore + ", after=" + priorityAfter + ")");
				priorityRaised = true;
			} catch (IllegalArgumentException e) {
				LogManager.logger.error("AudioStreamManager.start() error raising thread priority (IllegalArgument)");
				e.printStackTrace();
			} catch (SecurityException e) {
				LogManager.logger.error("AudioStreamManager.start() error raising thread priority (SecurityException)");
				e.printStackTrace();
			}
		}
		try {
			manager.pollAndEmit();
		} catch (InterruptedException e) {
			// The exception is printed and swallowed, so the timer keeps scheduling ticks.
			e.printStackTrace();
		}
	}
	
}
