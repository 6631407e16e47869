/*
 * Collects messages and passes them in batches to a Batchable sink, using a daemon timer. post and
 * postAll queue through the subclass's dispatch methods and then make sure a timer and a single
 * pending flush exist. Each flush runs after the delay, drains the queue into the sink, and
 * schedules itself again while items remain. After stop no new timer is made, so later posts stay
 * queued.
 */
package com.teltelin.storage;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BatchDispatcher {

	protected abstract ArrayList drain();

	protected abstract boolean hasPending();

	protected abstract void dispatch(Object aMessage);

	protected abstract void dispatchAll(ArrayList messages);

	/**
	 * The sink that receives each batch; its name also names the timer thread.
	 */
	Batchable name;

	private Timer timer = null;

	private int delay;
	TimerTask flushTask = null;
	private boolean stopped = false;

	Object timerLock = new Object();

	public BatchDispatcher(Batchable sink) {
		name = sink;
		// 1000 ms by default. setSlowDelay raises it to 1500 for flushes scheduled afterwards.
		delay = 1000;
	}

	public final void post(Object aMessage) {
		dispatch(aMessage);
		ensureRunning();
	}

	public final void postAll(ArrayList messages) {
		dispatchAll(messages);
		ensureRunning();
	}

	private void ensureRunning() {
		synchronized (timerLock) {
			if (!stopped) {
				if (timer == null)
					timer = new Timer(name.getName(), true);
				// A non-null flushTask marks a flush already pending, so a burst of posts
				// schedules one flush only.
				if (flushTask == null) {
					scheduleFlush();
				}
			}
		}
	}

	public final void setSlowDelay() {
		delay = 1500;
	}

	public final void stop() {
		synchronized (timerLock) {
			if (timer != null) {
				// Cancelling the timer drops any scheduled flush, and items still queued are not
				// handed to the sink.
				timer.cancel();
				timer = null;
			}
			stopped = true;
		}
	}

	/**
	 * Does nothing once the timer is null, as it is after stop.
	 */
	final void scheduleFlush() {
		synchronized (timerLock) {
			if (timer != null) {
				flushTask = new FlushTask(this);
				timer.schedule(flushTask, delay);
			}
		}
	}
}
