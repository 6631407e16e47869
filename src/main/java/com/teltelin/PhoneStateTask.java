/*
 * Handles one telephony call-state change, passed as an Integer payload, against the call owner
 * reached through the relay. Idle clears the GSM-call flag, then either restores audio for a call
 * still in progress or sets the self contact online. Ringing during a call hangs up or plays a
 * tone, depending on the device. Off-hook sets the flag, hangs up any active call and publishes
 * EGsmCall presence.
 */
package com.teltelin;

import android.telephony.TelephonyManager;

import com.teltelin.media2.AudioCall;
import com.teltelin.logging.LogManager;
import com.teltelin.storage.TaskRunnable;

final class PhoneStateTask extends TaskRunnable {
	private PhoneStateRelay relay;

	PhoneStateTask(PhoneStateRelay relay, Integer state) {
		super(state);
		this.relay = relay;
		
	}

	@Override
	public final void run() {
		LogManager.logger.debug("CallManager:phoneStateListener state=" + ((Integer)payload));
		switch (((Integer)payload)) {
			case TelephonyManager.CALL_STATE_IDLE: 
				relay.owner.inGsmCall = false;
				if (this.relay.owner.isInCall()) {
					// The cast assumes the active call is an AudioCall; a null active call is
					// skipped.
					AudioCall call = (AudioCall)relay.owner.activeCall;
					if (call != null) {
						call.restoreAudioMode();
					}
				} else if (Application.getInstance().getSessionHolder() != null) {
					Application.getInstance().getSessionHolder().getSelfContact().setStatus(PresenceStatus.EOnLineStatus);
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING: 
				if (this.relay.owner.isInCall()) {
					if (DeviceDetector.getDeviceIndex() == 5) {
						this.relay.owner.activeCall.hangup(false, 0);
					} else if (this.relay.owner.toneGenerator != null) {
						this.relay.owner.toneGenerator.startTone(24);
					}
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: 
				relay.owner.inGsmCall = true;
				if (this.relay.owner.activeCall != null) {
					this.relay.owner.activeCall.hangup(false, 0);
				}
				// The presence update is skipped when there is no session holder, for example
				// before login.
				if (Application.getInstance().getSessionHolder() != null) {
					Application.getInstance().getSessionHolder().getSelfContact().setStatus(PresenceStatus.EGsmCall);
				}
				break;
			default:
				break;
		}
	}
}
