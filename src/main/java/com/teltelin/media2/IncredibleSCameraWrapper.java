/*
 * For camera id 1, opens the front camera by loading a vendor class by name and calling its static
 * getCamera by reflection. If the class or method is missing, the call throws, or the result is
 * null, the error is logged and the inherited openCamera runs with the same id. Every other id
 * goes straight to the inherited method. isFrontCamera and isRunning always return true.
 */
package com.teltelin.media2;

import android.hardware.Camera;

import com.teltelin.logging.LogManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class IncredibleSCameraWrapper extends AndroidCameraWrapper {
	@Override
	protected final Camera openCamera(final int cameraId) {
		// front camera
		if (cameraId == 1) {
			try {
				final Class hc = Class.forName("android.hardware.HtcFrontFacingCamera");
				final Method getCameraMethod = hc.getMethod("getCamera", null);
				if (getCameraMethod != null) {
					// getCamera is static, so there is no receiver. Its result is cast to the
					// platform Camera type.
					final Object retCamera = getCameraMethod.invoke(null, null);
					if (retCamera != null) {
						return (Camera)retCamera;
					} else {
						LogManager.logger.error("IncredibleSCameraWrapper:internalGetCameraInstance getCamera invoke returned null");
					}
				} else {
					LogManager.logger.error("IncredibleSCameraWrapper:internalGetCameraInstance method is null");
				}
			} catch (final ClassNotFoundException e) {
				LogManager.logger.error("IncredibleSCameraWrapper: Failed to load IncredibleS front camera");
				e.printStackTrace();
			} catch (final SecurityException e) {
				LogManager.logger.error("IncredibleSCameraWrapper: Failed to load IncredibleS front camera");
				e.printStackTrace();
			} catch (final NoSuchMethodException e) {
				LogManager.logger.error("IncredibleSCameraWrapper: Failed to load IncredibleS front camera");
				e.printStackTrace();
			} catch (final IllegalArgumentException e) {
				LogManager.logger.error("IncredibleSCameraWrapper: Failed to load IncredibleS front camera");
				e.printStackTrace();
			} catch (final IllegalAccessException e) {
				LogManager.logger.error("IncredibleSCameraWrapper: Failed to load IncredibleS front camera");
				e.printStackTrace();
			} catch (final InvocationTargetException e) {
				LogManager.logger.error("IncredibleSCameraWrapper: Failed to load IncredibleS front camera");
				e.printStackTrace();
			}
		}

		// Reached for every id other than 1 and after any front-camera failure above.
		return super.openCamera(cameraId);
	}

	@Override
	public final boolean isFrontCamera() {
		return true;
	}

	@Override
	public final boolean isRunning() {
		return true;
	}
}
