/*
 * Runnable that hangs up the owner's active call with connected flag and mode values fixed at
 * construction. It does nothing if no call is active when it runs.
 */
package com.teltelin;

final class DelayedStateChange implements Runnable {
	private CallManager owner;

	private boolean connected;

	private int mode;

	DelayedStateChange(CallManager owner, boolean connected_, int mode_) {
		this.owner = owner;
		connected = connected_;
		mode = mode_;
	}

	public final void run() {
		// The active call is checked when the task runs, not when it is created.
		if (owner.activeCall != null) {
			owner.activeCall.hangup(connected, mode);
		}
	}
}
