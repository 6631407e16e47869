/*
 * Reacts to Bluetooth connection changes for an AudioCall: it prepares media and sets bluetoothOn
 * on CONNECTED and clears it otherwise, queues a BluetoothAudioRestarter on the handler thread,
 * then forwards the state to any callListener.
 */
package com.teltelin.media2;

final class AudioCallStateListener implements ConnectionStateListener {
	
	final AudioCall owner;
	
	AudioCallStateListener(AudioCall owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onStateChanged(final BluetoothState state) {
		if(state == BluetoothState.CONNECTED) {
			owner.prepareMedia();
			owner.bluetoothOn = true;
		} else {
			owner.bluetoothOn = false;
		}
		
		owner.handlerThread.post(new BluetoothAudioRestarter(this));
		
		if ( owner.callListener != null ) {
			owner.callListener.onStateChanged(state);
		}
	}
}
