/*
 * Camera wrapper that opens an inner camera through a reflectively loaded class when a sensor
 * properties file reports one, and otherwise defers to the base wrapper. The first construction
 * reads the file and resolves a no-argument open method into static fields shared by all
 * instances; later constructions skip this once it has succeeded. Front-facing requests go to that
 * method, configure adds a 180 degree rotation, and isRunning and isFrontCamera both report the
 * inner-camera flag.
 */
package com.teltelin.media2;

import android.hardware.Camera;

import com.teltelin.logging.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

public final class IdeosS7CameraWrapper extends AndroidCameraWrapper {

	private static boolean initialized = false;
	private static boolean innerCameraAvailable = false;
	private static Class slaveCameraClass = null;
	private static Method slaveOpenMethod = null;

	// Reads the sensor description once and looks up the slave camera class if an inner camera is reported.
	public IdeosS7CameraWrapper() {
		if (!initialized) {
			Properties sensorProperty = new Properties();
			InputStream sensorStream = null;
			try {
				sensorStream = new FileInputStream(new File("/sys/camera/sensor"));
                sensorProperty.load(sensorStream);
            } catch (FileNotFoundException e) {
				LogManager.logger.error("IdeosS7EclairCameraWrapper No camera found.");
				// Returning here skips setting initialized, so each later construction reads the
				// file again; the finally block still closes the stream.
				return;
            } catch (IOException e) {
				LogManager.logger.error("IdeosS7EclairCameraWrapper No camera found.");
				return;
			} finally {
				if (sensorStream != null) {
					try {
						sensorStream.close();
					} catch (IOException e) {
						LogManager.logger.error("IdeosS7EclairCameraWrapper " + e.toString());
					}
				}
			}
            String property = sensorProperty.getProperty("INNER_CAMERA");
			// A missing key gives null, which compares false, so the flag is set only for a value
			// such as true or TRUE.
			innerCameraAvailable = "true".equalsIgnoreCase(property);
			if (innerCameraAvailable) {
				try {
					slaveCameraClass = Class.forName("android.hardware.CameraSlave");
					if (slaveCameraClass != null) {
						slaveOpenMethod = slaveCameraClass.getMethod("open", (Class[]) null);
						innerCameraAvailable = slaveOpenMethod != null;
					}
				} catch (ClassNotFoundException e) {
					LogManager.logger.error("IdeosS7EclairCameraWrapper:IdeosS7EclairCameraWrapper Error loading slave camera class.");
					e.printStackTrace();
				} catch (SecurityException e) {
					LogManager.logger.error("IdeosS7EclairCameraWrapper:IdeosS7EclairCameraWrapper Error loading slave camera class.");
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					LogManager.logger.error("IdeosS7EclairCameraWrapper:IdeosS7EclairCameraWrapper Error loading slave camera class.");
					e.printStackTrace();
				}
				// Recomputed after the catches so any lookup failure, which leaves the method
				// null, clears the flag.
				innerCameraAvailable = slaveOpenMethod != null;
			}
			initialized = true;
		}
	}

	@Override
	protected final Camera openCamera(int cameraId) {
		// Example: a front-facing id with the inner camera reported goes through the reflective
		// open; a back id, or no inner camera, goes straight to the base class.
		if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT && innerCameraAvailable) {
			try {
                // A null receiver works only for a static method; if invoking fails, the error is
                // logged and control falls through to the base open below.
                Object invoke = slaveOpenMethod.invoke(null, (Object[]) null);
				return (Camera) invoke;
			} catch (IllegalArgumentException e) {
				LogManager.logger.error("IdeosS7EclairCameraWrapper:internalGetCameraInstance error while opening the slave camera");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				LogManager.logger.error("IdeosS7EclairCameraWrapper:internalGetCameraInstance error while opening the slave camera");
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				LogManager.logger.error("IdeosS7EclairCameraWrapper:internalGetCameraInstance error while opening the slave camera");
				e.printStackTrace();
			}
		} 
        return super.openCamera(cameraId);
	}

	@Override
	public final void configure(int width, int height, int fps) {
		super.configure(width, height, fps);		
        Camera.Parameters cparams = camera.getParameters();		
		// The parameters are read after the base configure call has run, given a 180 degree
		// rotation and written back.
		cparams.setRotation(180);
		camera.setParameters(cparams);	
	}

	@Override
	public final boolean isRunning() {
		return innerCameraAvailable;
	}

	@Override
	public final boolean isFrontCamera() {
    	return innerCameraAvailable; 
	}
}
