/*
 * Owns the proximity sensor during a call. start registers a ProximityEventListener whose events
 * arrive on the main handler. stop unregisters it and posts a ProximityReleaseTask to that
 * handler. suspend and resume control whether readings are acted on. The package-visible fields
 * are the state shared with the listener and the two tasks.
 */
package com.teltelin.media2;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.teltelin.Application;
import com.teltelin.DeviceDetector;
import com.teltelin.logging.LogManager;

public final class ProximitySensorManager {

	// Sensor stuff
	private SensorManager sensorManager;
	private Sensor proximitySensor;
    /**
     * Stays 0 when the device has no proximity sensor.
     */
    float maxRange; 
    
    Activity activity;
	/**
	 * The device with index 1 ignores its first reading after each start.
	 */
	boolean isSpecialDevice 	= DeviceDetector.getDeviceIndex() == 1;
	boolean skipFirstReading 	= true;
	
	Runnable hideRunnable = new ProximityFinishTask(this);
	
	private SensorEventListener sensorListener = new ProximityEventListener(this);

	boolean sensorClose		= false;
	boolean listening		= false;
 	boolean suspended	= false;
		
 	// Constructor
 	public ProximitySensorManager() {
 		LogManager.logger.verbose("ProximitySensorManager: ProximitySensorManager" );
 		
 		// Get instance of Sensor Manager
 		sensorManager = (SensorManager) Application.getInstance().getAppContext().getSystemService(Context.SENSOR_SERVICE);
 		 
 		// Get ref to Proximity sensor
 		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
 		
 		// Get maximum range for sensor
 		if (proximitySensor != null) {
 			maxRange = proximitySensor.getMaximumRange();
 		}
 		
 		LogManager.logger.verbose("ProximitySensorManager: ProximitySensorManager: mProximitySensor = " + proximitySensor + " maxRange: " + maxRange);
 	}
 	
	public final void start() {
		LogManager.logger.verbose("ProximitySensorManager: startCallBehavior");
		
		skipFirstReading = true;
		
		// Devices with index 6 or 25 never register. skipFirstReading is reset before this check,
		// and a second start while listening does nothing.
		if (listening || proximitySensor == null || DeviceDetector.getDeviceIndex() == 6 || DeviceDetector.getDeviceIndex() == 25) {
			return;
		}
		
		suspended = false;
		listening = true;
		
		sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL, Application.getInstance().getMainHandler());
	}

	public final void stop() {
		LogManager.logger.verbose("ProximitySensorManager: stopCallBehavior");
		
		if (listening && proximitySensor != null) {
			// listening is cleared by the posted task, not here, so a start made before that task
			// runs returns early.
			sensorManager.unregisterListener(sensorListener);
			Application.getInstance().getMainHandler().post(new ProximityReleaseTask(this));
		}
	}

	public final void suspend(){
		suspended = true;
	}
	
	public final void resume(){
		suspended = false;
	}

	public final boolean isSensorClose(){
		return sensorClose;
	}
	
	/**
	 * Activity finished by the hide and release tasks; while it is null they finish nothing.
	 */
	public final void setActivity(Activity activity){
		this.activity = activity;
	}
	
}
