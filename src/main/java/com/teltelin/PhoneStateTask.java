package com.teltelin;

import com.teltelin.media2.AudioCall;
import com.teltelin.logging.LogManager;
import com.teltelin.storage.TaskRunnable;

final class PhoneStateTask extends TaskRunnable {
	private PhoneStateRelay callManager;

	PhoneStateTask(PhoneStateRelay callManager, Integer state) {
		super(state);
		this.callManager = callManager;
		
	}

	@Override
	public final void run() {
		LogManager.logger.debug("CallManager:phoneStateListener state=" + ((Integer)payload));
		switch (((Integer)payload)) {
			case 0: 
				callManager.owner.inGsmCall = false;
				if (this.callManager.owner.isInCall()) {
					AudioCall call = (AudioCall)callManager.owner.activeCall;
					if (call != null) {
						call.restoreAudioMode();
					}
				} else if (Application.getInstance().getSessionHolder() != null) {
					Application.getInstance().getSessionHolder().getSelfContact().setStatus(PresenceStatus.EOnLineStatus);
				}
				break;
			case 1: 
				if (this.callManager.owner.isInCall()) {
					if (DeviceDetector.getDeviceIndex() == 5) {
						this.callManager.owner.activeCall.hangup(false, 0);
					} else if (this.callManager.owner.toneGenerator != null) {
						this.callManager.owner.toneGenerator.startTone(24);
					}
				}
				break;
			case 2: 
				callManager.owner.inGsmCall = true;
				if (this.callManager.owner.activeCall != null) {
					this.callManager.owner.activeCall.hangup(false, 0);
				}
				if (Application.getInstance().getSessionHolder() != null) {
					Application.getInstance().getSessionHolder().getSelfContact().setStatus(PresenceStatus.EGsmCall);
				}
				break;
			default:
				break;
		}
	}
}
