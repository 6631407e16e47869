/*
 * When a MediaPlayer finishes, wakes one thread waiting on the shared lock object, holding the
 * lock as notify requires.
 */
package com.teltelin.media2;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	
	private Object lock;
	private Call call;
	
	PlaybackCompletionListener(Call call, Object lock) {
		this.call = call;
		this.lock = lock;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp) {
		synchronized (lock) {
			lock.notify();
		}
	}
}
