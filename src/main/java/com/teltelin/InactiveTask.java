/*
 * Timer task that recomputes the foreground status and then sends it, holding the owner's task
 * lock.
 */
package com.teltelin;

import com.teltelin.logging.LogManager;

import java.util.TimerTask;

final class InactiveTask extends TimerTask {
	private ForegroundListener owner;

	InactiveTask(ForegroundListener owner) {
		this.owner = owner;
	}

	public final void run() {
		LogManager.logger.debug("ForegroundListener InActive Task Running");
		// Holding taskLock keeps the update and the send together, so other code locking the same
		// object cannot run between them.
		synchronized (owner.taskLock) {
			owner.updateForegroundStatus();
			owner.sendForegroundStatus();
		}
	}

}
