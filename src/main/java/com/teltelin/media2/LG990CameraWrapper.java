/*
 * Camera wrapper that remembers which camera index was opened. After the base configure, it
 * switches the sensor to the front camera when that index was 1. The switch calls
 * Camera.Parameters.setCameraSensor through reflection; if the lookup or call fails, the error is
 * logged and the base configuration stays as it was.
 */
package com.teltelin.media2;

import android.hardware.Camera;

import com.teltelin.logging.LogManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class LG990CameraWrapper extends AndroidCameraWrapper {

	/**
	 * Starts at 0, so configure leaves the sensor alone until openCamera records index 1.
	 */
	private int cameraId;

	public LG990CameraWrapper() {
		cameraId = 0;
	}

	@Override
	protected final Camera openCamera(int cameraId) {
		// record the camera id for future use
		this.cameraId = cameraId;
		return super.openCamera(cameraId);
	}
	
	@Override
	public final void configure(int width, int height, int frameRate) {
		super.configure(width, height, frameRate);
		
		// now set the front camera
        Camera.Parameters params = camera.getParameters();
        if (cameraId == 1) {
        	try {
        		
				// Looked up by name with one int parameter at run time. When the platform lacks
				// it, NoSuchMethodException is caught below and the switch is skipped.
				Method m = Camera.Parameters.class.getMethod("setCameraSensor", Integer.TYPE);
				
				m.invoke(params, 1);
				// The changed parameters take effect only once they are written back with
				// setParameters.
				camera.setParameters(params);
				
			} catch (SecurityException e) {
				LogManager.logger.info("LG990CameraWrapper:init Error switching to front camera (LG990) " + e.toString());					
			} catch (NoSuchMethodException e) {
				LogManager.logger.info("LG990CameraWrapper:init Error switching to front camera (LG990) " + e.toString());
			} catch (IllegalArgumentException e) {
				LogManager.logger.info("LG990CameraWrapper:init Error switching to front camera (LG990) " + e.toString());
			} catch (IllegalAccessException e) {
				LogManager.logger.info("LG990CameraWrapper:init Error switching to front camera (LG990) " + e.toString());
			} catch (InvocationTargetException e) {
				LogManager.logger.info("LG990CameraWrapper:init Error switching to front camera (LG990) " + e.toString());
			}
        }                            	
	}
	
	@Override
	public final boolean isRunning() {
		return true;
	}	
	
	@Override
	public final boolean isFrontCamera() {
		return true;
	}
}
