/*
 * Timer task that pops up to twelve of the most recent pending conversations from the loader's
 * stack, drops the rest, and calls getAvatar on each one outside the lock. It then purges
 * cancelled tasks from the timer.
 */
package com.teltelin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimerTask;

final class ImageLoaderTask extends TimerTask {

	private ImageLoader imageLoader;

	ImageLoaderTask(ImageLoader loader) {
		super();

		imageLoader = loader;
	}

	public final void run() {
		ArrayList ref = new ArrayList();
		synchronized (imageLoader.pendingImages) {
			for (int i = 0;
					i < ImageLoader.PROFILES_REQUESTED_IN_LOGIN_MESSAGE &&
					!imageLoader.pendingImages.isEmpty();
					++i) {
				ref.add(imageLoader.pendingImages.pop());
			}
			// Older requests beyond the cap are dropped; for example, with 15 queued, the 3 oldest
			// are never requested.
			imageLoader.pendingImages.clear();
		}
		
		Iterator entries = ref.iterator();
		while(entries.hasNext()){
			Conversation entry = (Conversation)entries.next();
			entry.getAvatar();
		}

		synchronized (imageLoader.timerLock) {
			if (null != imageLoader.timer) {
				imageLoader.timer.purge();
			}
		}
	}
}
