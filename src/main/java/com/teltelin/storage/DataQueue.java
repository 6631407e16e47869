/*
 * BatchDispatcher queue backed by a LinkedList. Each operation locks that list, so posting threads
 * and the flush timer thread never change it at the same time. drain copies all pending items into
 * a new list and empties the queue in one locked step.
 */
package com.teltelin.storage;

import com.teltelin.logging.LogManager;

import java.util.ArrayList;
import java.util.LinkedList;

public final class DataQueue extends BatchDispatcher {
	private LinkedList queue;

	public DataQueue(Batchable sink) {
		super(sink);
		queue = new LinkedList();
	}

	@Override
	protected ArrayList drain() {
		synchronized (queue) {
			ArrayList result = new ArrayList(queue);
			queue.clear(); // Clear The Pending List.
			return result;
		}
	}

	@Override
	protected boolean hasPending() {
		synchronized (queue) {
			return queue.size() > 0;
		}
	}

	@Override
	protected void dispatch(Object aMessage) {
		synchronized (queue) {
			queue.offer(aMessage);
		}
	}

	@Override
	protected void dispatchAll(ArrayList messages) {
		// The whole batch is added under one lock, so a drain sees either none of it or all of it.
		synchronized (queue) {
			for (int i = 0; i < messages.size(); i++) {
				if (!queue.offer(messages.get(i)))
					LogManager.logger.error("Error offering into queue.");
			}
		}
	}
}
