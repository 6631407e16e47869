package com.teltelin;

import com.teltelin.logging.LogManager;
import com.teltelin.media2.Call;
import com.teltelin.storage.TaskRunnable;

final class ActivateCallTask extends TaskRunnable {
	private CallManager owner;

	ActivateCallTask(CallManager owner, Call call) {
		super(call);
		this.owner = owner;
	}

	/**
	 * A previously active call is logged and the incoming call is reset first.
	 */
	public final void run() {
		if (owner.activeCall != null) {
			LogManager.logger.error("CallManager.activateCall Can't activate call when there is a different active call. " + owner.activeCall);
			((Call) payload).resetCall();
			return;
		}
		// Reached only when no call is active, so the passed call becomes the active call.
		owner.setActiveCall((Call) payload);
	}

}
