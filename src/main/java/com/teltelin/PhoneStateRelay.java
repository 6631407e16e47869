/*
 * Forwards telephony call-state changes to the owning CallManager as PhoneStateTask posts.
 */
package com.teltelin;

import android.telephony.PhoneStateListener;

final class PhoneStateRelay extends PhoneStateListener {
	final CallManager owner;

	PhoneStateRelay(CallManager owner) {
		this.owner = owner;
	}

	public void	onCallStateChanged(int state, String incomingNumber) {
		// Only the state is passed on. The incoming number is dropped.
		owner.handler.post(new PhoneStateTask(this, state));
	}
}
