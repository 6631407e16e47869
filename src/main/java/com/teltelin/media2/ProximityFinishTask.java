/*
 * Runs 500 ms after a far reading and finishes the manager's activity only if the sensor still
 * reads far.
 */
package com.teltelin.media2;

final class ProximityFinishTask implements Runnable {
	
	private ProximitySensorManager owner;
	
	ProximityFinishTask(ProximitySensorManager owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// close current activity
		if (owner.activity != null && !owner.sensorClose) {
			owner.activity.finish();
		}
	}
}
