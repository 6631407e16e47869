/*
 * Camera wrapper that opens camera id 1 through a vendor class, using reflection to call its
 * static getCamera with a null receiver. Any failure there, and every other id, falls back to the
 * base opener. isRunning always reports true.
 */
package com.teltelin.media2;

import android.hardware.Camera;

import com.teltelin.logging.LogManager;

import java.lang.reflect.Method;

public final class ViewPadCameraWrapper extends AndroidCameraWrapper {
	@Override
	protected final Camera openCamera(final int aCameraId) {
		// Camera id 1 is the front camera, reached through the vendor class on the ViewPad.
		if (aCameraId == 1) {
            try {
                final Class frontCameraClass = Class.forName("android.hardware.FihFrontFacingCamera");
				final Method getCameraMethod = frontCameraClass.getMethod("getCamera", null);
                return (Camera) getCameraMethod.invoke(null, null);
			} catch (Exception e) {
				LogManager.logger.error("ViewPadCameraWrapper: error while loading ViewPad front camera class. " + e.toString());
			}
		}

        return super.openCamera(aCameraId);
	}

    @Override
    public final boolean isRunning() {
        return true;
    }
}
