/*
 * Wraps a task that is posted to a handler so that a thread waiting on a shared lock object wakes
 * up when the task ends. A failure is recorded in the TaskHandle instead of being thrown to the
 * handler's thread.
 */
package com.teltelin;

import com.teltelin.logging.LogManager;

final class BlockingRunnable implements Runnable {
	private ExtendedHandler handler;
	private TaskHandle result;
	private Runnable task;
	private Object lock;

	public BlockingRunnable(ExtendedHandler handler, Runnable task, Object lock) {
		this.handler = handler;
		this.result = new TaskHandle(handler);
		this.task = task;
		this.lock = lock;
	}

	public final TaskHandle getResult() {
		return this.result;
	}

	@Override
	public final void run() {
		try {
			task.run();
		} catch (Exception e) {
			// The waiting caller reads these fields from the returned handle to learn that the
			// task failed.
			this.result.active = false;
			this.result.error = e;
			LogManager.logger.error("BlockingRunnable:run caught an exception " + e.toString());
			e.printStackTrace();
		} finally {
			// The notify runs in finally, so the waiter also wakes when the task throws.
			synchronized (lock) {
				this.lock.notify();
			}
		}
	}
}
