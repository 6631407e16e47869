/*
 * Posted when the manager stops: clears listening and the near flag, then finishes the activity if
 * one is set.
 */
package com.teltelin.media2;

final class ProximityReleaseTask implements Runnable {
	
	private ProximitySensorManager owner;
	
	ProximityReleaseTask(ProximitySensorManager owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.listening  = false;
		owner.sensorClose = false;
		
		// close current activity
		if (owner.activity != null) {
			owner.activity.finish();
		}
	}
}
