/*
 * Collects profile image requests for online conversations and debounces them. Each request
 * cancels the pending task and schedules a new ImageLoaderTask one second later, so one task
 * handles a burst of requests. After stop the timer is null and further requests are ignored.
 */
package com.teltelin;

import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public final class ImageLoader {
	/**
	 * The most queued entries one task run handles, 0x000c being 12.
	 */
	final static int PROFILES_REQUESTED_IN_LOGIN_MESSAGE = 0x000c;
	
	Timer timer = new Timer("ImageLoaderTimer", true);
	Stack pendingImages = new Stack();
	private TimerTask pendingTask;
	Object timerLock = new Object();

	public final void requestImage(Conversation request) {

		if (request.isOnline() && null != timer) {
			synchronized (pendingImages) {
				pendingImages.add(request);
			}

			synchronized (timerLock) {
				if (null != timer) {
					if (null != pendingTask) {
						pendingTask.cancel();
					}

					pendingTask = new ImageLoaderTask(this);
					timer.schedule(pendingTask, 1000);
				}
			}
		}
		
	}
	
	public final void stop() {

		synchronized (timerLock) {
			if (null != timer) {
				timer.cancel();
				timer = null;
			}
		}
	}
}
