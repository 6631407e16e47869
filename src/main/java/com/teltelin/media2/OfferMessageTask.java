/*
 * Adds its String payload to the message queue of the owning BridgeListener's owner.
 */
package com.teltelin.media2;

import com.teltelin.storage.TaskRunnable;

final class OfferMessageTask extends TaskRunnable {
	
	private BridgeListener owner;
	
	OfferMessageTask(BridgeListener owner, String payload) {
		super(payload);
		
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.owner.getMessageQueue().offer((String)payload);
	}
}
