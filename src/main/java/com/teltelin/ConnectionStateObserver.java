/*
 * Hangs up the owner's active call when a reported login state is anything other than CONNECTED.
 */
package com.teltelin;

import com.teltelin.comm.LoginState;

import java.util.Observable;
import java.util.Observer;

final class ConnectionStateObserver implements Observer {
	private CallManager owner;

	ConnectionStateObserver(CallManager owner) {
		this.owner = owner;
	}

	public final void update(Observable descriptor, Object arg) {
		LoginState state = (LoginState) arg;
		// The argument must be a LoginState. Otherwise the cast throws, and the CONNECTED update
		// leaves the call alone.
		if (state != LoginState.CONNECTED && owner.activeCall != null) {
			owner.activeCall.hangup(false, 0);
		}
	}

}
