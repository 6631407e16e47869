/*
 * One timed flush for a BatchDispatcher. It drains the pending messages and passes them to the
 * sink. If more messages arrived meanwhile it schedules the next flush; otherwise it clears the
 * owner's flushTask so that the next post starts a new one.
 */
package com.teltelin.storage;

import com.teltelin.logging.LogManager;

import java.util.ArrayList;
import java.util.TimerTask;

final class FlushTask extends TimerTask {
	private BatchDispatcher owner;

	FlushTask(BatchDispatcher aOwner) {
		owner = aOwner;
	}

	@Override
	public final void run() {
		LogManager.logger.verbose("Periodic Task Started");
		ArrayList messages = owner.drain();
		owner.name.addAll(messages);

		LogManager.logger.verbose("Periodic Task Ended");
		if (owner.hasPending())
			owner.scheduleFlush();
		else {
			synchronized (owner.timerLock) {
				// Cleared under the owner's timerLock, the same lock ensureRunning checks it
				// under.
				owner.flushTask = null;
			}
		}
	}
}
