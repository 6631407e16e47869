/*
 * Timer task that calls refresh on its VideoBitrateAdapter owner each time the timer fires.
 */
package com.teltelin.video;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

	RefreshTimerTask(VideoBitrateAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.refresh();
	}

	private VideoBitrateAdapter owner;
}
