/*
 * Timer task that, when it fires, sets the notifier's typing state to false.
 */
package com.teltelin;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
	private TypingNotifier manager;

	TimeoutTask(TypingNotifier manager) {
		this.manager = manager;
	}
	
	@Override
	public final void run() {
	    this.manager.setTyping(false);
	}
}
