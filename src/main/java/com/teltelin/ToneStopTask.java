/*
 * Timer task that stops the owner's tone under its tone lock, and does nothing when no tone
 * generator exists.
 */
package com.teltelin;

import java.util.TimerTask;

final class ToneStopTask extends TimerTask {

	private TonePlayer owner;

	ToneStopTask(TonePlayer ownerParam) {
		super();

		owner = ownerParam;
	}

	public final void run() {
		synchronized (owner.toneLock) {
			if (owner.toneGenerator != null) {
				owner.toneGenerator.stopTone();
			}
		}
	}
}
