/*
 * Queues tasks and delays their handling on a daemon timer. Each schedule call adds the task,
 * cancels the previous QueueDrainTask and schedules a new one for 1000 ms later, so a burst of
 * calls runs that task once, after the last call. After cancel the timer is gone and schedule
 * ignores new tasks.
 */
package com.teltelin.storage;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public final class DelayedLoader {
	LinkedList pending;
	Object lock;
	Timer timer;
	int delay;
	private TimerTask timerTask;

	public DelayedLoader(String id) {
		super();
		pending = new LinkedList();
		timer = new Timer(id + "LoaderTimer", true);
		lock = new Object();
		delay = 20;
	}

	public final void schedule(Task task) {
		if (timer != null) {
			synchronized (pending) {
				pending.offer(task);
			}
			if (timerTask != null) {
				timerTask.cancel();
			}
			timerTask = new QueueDrainTask(this);
			synchronized (lock) {
				timer.schedule(timerTask, 1000);
			}
		}
	}

	public final void cancel() {
		synchronized (lock) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}
}
