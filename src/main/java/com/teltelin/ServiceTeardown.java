/*
 * Detaches the CallManager from the event bus and the connection manager. It then releases the
 * tone generator and stops telephony listening.
 */
package com.teltelin;

import android.telephony.PhoneStateListener;

import com.teltelin.comm.message.MessageType;

final class ServiceTeardown implements Runnable {
	private CallManager owner;

	ServiceTeardown(CallManager owner_) {
		owner = owner_;
	}

	public final void run() {
		Application.getInstance().getConnectionManager().getEventBus().removeDestination(MessageType.NEAR_END_RINGING_NEW2, owner.ringingListener);
		Application.getInstance().getConnectionManager().getEventBus().removeDestination(MessageType.VIDCON_JOIN, owner.videoJoinListener);
		Application.getInstance().getConnectionManager().getEventBus().removeDestination(MessageType.VIDCON_JOIN_NEW, owner.videoJoinNewListener);
		Application.getInstance().getConnectionManager().deleteObserver(owner.callObserver);
		// Both the tone generator and the telephony manager may be null, so each is checked before
		// use.
		if (owner.toneGenerator != null) {
			owner.toneGenerator.release();
		}
		if (owner.telephonyManager != null) {
			// LISTEN_NONE stops further call-state callbacks to the phone-state listener.
			owner.telephonyManager.listen(owner.phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

}
