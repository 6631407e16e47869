/*
 * Turns proximity readings into screen changes by reading and updating the package-visible state
 * of a ProximitySensorManager. When a reading flips between near and far while the manager is
 * listening and not suspended, it stores the new state and cancels any pending hide. On near it
 * starts a BlankActivity in a new task; on far it posts the manager's hideRunnable to the main
 * handler after 500 ms.
 */
package com.teltelin.media2;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.teltelin.Application;
import com.teltelin.logging.LogManager;
import com.teltelin.ui.BlankActivity;

final class ProximityEventListener implements SensorEventListener {
	
	private ProximitySensorManager proximitySensor;
	
	ProximityEventListener(ProximitySensorManager proximitySensor){
		this.proximitySensor = proximitySensor;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		LogManager.logger.verbose("ProximitySensorManager: onSensorChanged: values[0]: " + event.values[0] + " timestamp: " + event.timestamp + " accuracy: " + event.accuracy + " sensor maximum range: " + event.sensor.getMaximumRange() + " sensor resolution: " + event.sensor.getResolution());
		
		// Sense the close with backward compatability
		boolean isSenseClose = (event.values[0] <= 1 && event.values[0] != proximitySensor.maxRange);
			
		// Skip the first reading on this device
		if (proximitySensor.isSpecialDevice && proximitySensor.skipFirstReading) {
			proximitySensor.skipFirstReading = false;
			
			return;
		}
		
		if (proximitySensor.listening && isSenseClose != proximitySensor.sensorClose && !proximitySensor.suspended) {
			proximitySensor.sensorClose = isSenseClose;
			
			// Cancel any pending hide
			Application.getInstance().getMainHandler().removeCallbacks(proximitySensor.hideRunnable);
			
			if (proximitySensor.sensorClose) {
				Context appContext = Application.getInstance().getAppContext();
				Intent intent = new Intent(appContext, BlankActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
			} 
			else {
				// Delay responding to the away event by 500ms
				Application.getInstance().getMainHandler().postDelayed(proximitySensor.hideRunnable, 500);
			}

			LogManager.logger.verbose("ProximitySensorManager.mListener: value: " + event.values[0] + " mSensorClose: " + proximitySensor.sensorClose);
		}
	}	
}
