/*
 * Each work step of this worker thread dispatches the next item of its QueuedDestination.
 */
package com.teltelin.media2;

import com.teltelin.comm.PriorityWorkerThread;

final class QueueWorkerThread extends PriorityWorkerThread {
	private QueuedDestination destination;

	QueueWorkerThread(final QueuedDestination aThrottledQueue) {
		destination = aThrottledQueue;
	}

	@Override
	public final void doWork() throws InterruptedException {
		destination.dispatchNext();
	}
}
