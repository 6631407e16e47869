/*
 * Task that ends a call on a disconnect message: it copies the message's reason into the owner's
 * call as its hangup reason, logs the message, then hangs that call up with false and 0.
 */
package com.teltelin.media2;

import com.teltelin.comm.message.DisconnectedReasonMessage;
import com.teltelin.logging.LogManager;
import com.teltelin.storage.TaskRunnable;

final class DisconnectTask extends TaskRunnable {
	
	private DisconnectedMessageHandler owner;
	
	DisconnectTask(final DisconnectedMessageHandler owner, final DisconnectedReasonMessage payload) {
		super(payload);
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		((Call) this.owner.call).hangupReason = ((DisconnectedReasonMessage) this.payload).getReason();
		LogManager.logger.debug("Call.mDisconnectedMessageDestination " + this.payload);
		this.owner.call.hangup(false, 0);
	}
}
