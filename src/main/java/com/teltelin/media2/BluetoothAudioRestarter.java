/*
 * Runnable that pauses audio capture on the owner's media controller of the given listener, but
 * only when that controller exists and the detected device index is 1; in any other case it does
 * nothing.
 */
package com.teltelin.media2;

import com.teltelin.DeviceDetector;
import com.teltelin.logging.LogManager;

final class BluetoothAudioRestarter implements Runnable {
	
	private AudioCallStateListener service;
	
	BluetoothAudioRestarter(AudioCallStateListener service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// the audio recorder is restarted only on device type 1
		if (service.owner.mediaController != null && 
				DeviceDetector.getDeviceIndex() == 1){
			
			LogManager.logger.info("CallManager: restarting the audioRecorder for bluetooth to " + BluetoothState.CONNECTED);

			service.owner.mediaController.pauseAudioCapture();
		}
	}
	
}
