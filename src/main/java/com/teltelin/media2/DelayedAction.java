/*
 * Waits two seconds on the running thread, then starts Bluetooth through the receiver's
 * bluetoothManager, even after an interrupt.
 */
package com.teltelin.media2;

final class DelayedAction implements Runnable {

	private AclConnectedReceiver owner;
	
	DelayedAction(AclConnectedReceiver owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		owner.bluetoothManager.startBluetooth();
	}
}
