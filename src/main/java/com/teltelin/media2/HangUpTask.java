/*
 * Hangs up the owning Call on its handler thread by passing the Boolean payload to onHangup. It
 * only logs when the call is already TERMINATED.
 */
package com.teltelin.media2;

import com.teltelin.logging.LogManager;
import com.teltelin.storage.TaskRunnable;

final class HangUpTask extends TaskRunnable {
	
	private Call owner;
	
	HangUpTask(Call owner, Boolean payload) {
		super(payload);
		
		this.owner = owner;
	}

	@Override
	public final void run() {
		if(owner.getCallState() == CallState.TERMINATED) {
			LogManager.logger.info("Call:hangUp Hangup called but the call already terminated.");
			return;
		}
		owner.onHangup(((Boolean)payload).booleanValue());
	}
}
