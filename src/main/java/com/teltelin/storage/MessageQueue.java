/*
 * LinkedList queue whose offer, poll and peek lock on the queue itself. After each successful add,
 * offer notifies every registered DataListener. Listeners are copied under their own lock and
 * called while neither lock is held. Other LinkedList methods, such as add or size, are not
 * overridden and take no lock.
 */
package com.teltelin.storage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class MessageQueue extends LinkedList {
	private ArrayList listeners;

	@Override
	public final boolean offer(Object anElement) {
		boolean added = false;
		synchronized (this) {
			added = super.offer(anElement);
		}
		if (added) {
			ArrayList dispatchList;
			synchronized (listeners) {
				// Iterating a copy lets listeners be added or removed during callbacks without
				// changing this loop.
				dispatchList = new ArrayList(listeners);
			}
			for (Iterator it = dispatchList.iterator(); it.hasNext();) {
				DataListener listener = (DataListener) it.next();
				listener.onData(this);
			}
		}
		return added;
	}

	@Override
	public final Object poll() {
		Object ret;
		synchronized (this) {
			ret = super.poll();
		}
		return ret;
	}

	@Override
	public final Object peek() {
		Object ret;
		synchronized (this) {
			ret = super.peek();
		}
		return ret;
	}

	public MessageQueue() {
		super();
		listeners = new ArrayList();
	}

	public final void addListener(DataListener aListener) {
		synchronized (listeners) {
			listeners.add(aListener);
		}
	}

	public final void removeListener(DataListener aListener) {
		synchronized (listeners) {
			listeners.remove(aListener);
		}
	}
}
