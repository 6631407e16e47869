/*
 * Hangs up the owner's active call, if there is one, whenever the observed object reports a
 * change.
 */
package com.teltelin;

import java.util.Observable;
import java.util.Observer;

final class ConnectionLostObserver implements Observer {
	private CallManager owner;

	ConnectionLostObserver(CallManager owner) {
		this.owner = owner;
	}

	public final void update(Observable descriptor, Object arg) {
		if (owner.activeCall != null) {
			// The arguments false and 0 are the same values ConnectionStateObserver passes.
			owner.activeCall.hangup(false, 0);
		}
	}

}
