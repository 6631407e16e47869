/*
 * Reaches the multi-camera Camera APIs through reflection. The constructor finds the CameraInfo
 * class, its orientation and facing fields, and the getCameraInfo, open(int) and
 * getNumberOfCameras methods. It then scans every camera index, recording a front camera id and
 * the info of the front camera and of the other camera. openCamera maps the caller's id 1 to the
 * found front index; startPreview sets the display orientation from the screen rotation and the
 * stored info before the inherited preview start. Any reflection exception in the constructor is
 * logged, leaving the fields that were not yet set at their defaults.
 */
package com.teltelin.media2;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.teltelin.DeviceDetector;
import com.teltelin.logging.LogManager;
import com.teltelin.video.VideoProfile;
import com.teltelin.video.VideoProfileFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("unchecked")


public final class GingerbreadCameraWrapper extends AndroidCameraWrapper {
	// Reflections 
	private Class cameraInfoClass;
	/**
	 * Filled by the constructor scan. If several cameras face the same way, each of these holds
	 * the info of the last one of its kind.
	 */
	private Object frontInfo;
	private Object backInfo;
	private Field orientationField;
	private Field facingField;
	private Field frontFacingField;
	/**
	 * Value of CameraInfo.CAMERA_FACING_FRONT, read through reflection. Each camera's facing field
	 * is compared with it.
	 */
	private int cameraFacingFront;
	private Method getCameraInfoMethod;
	private Method openMethod;
	private Method getNumberOfCamerasMethod;

	private boolean frontCameraFound	= false;
	/**
	 * Index passed to the reflected open(int) when the caller asks for camera 1. It stays 0 when
	 * no front camera is found.
	 */
	private int frontCameraId			= 0;
	private int otherCameraId			= 0;
	
	/**
	 * Caller's id from the last openCamera call. startPreview uses it to choose between the front
	 * and the back orientation formula.
	 */
	private int currentCameraId			= 0;
	
	public GingerbreadCameraWrapper()
	{
		
		try {

			// If no nested class has this canonical name, cameraInfoClass stays null.
			for (Class each : Camera.class.getClasses()) {
				if (each.getCanonicalName().equals("android.hardware.Camera.CameraInfo")) {
					cameraInfoClass = each;
				}
			}
			
			frontInfo = cameraInfoClass.newInstance();
			backInfo = cameraInfoClass.newInstance();
			orientationField = cameraInfoClass.getField("orientation");
			facingField = cameraInfoClass.getField("facing");
			frontFacingField = cameraInfoClass.getField("CAMERA_FACING_FRONT");
			// The constant is a static field, so no instance is passed.
			cameraFacingFront = (Integer)frontFacingField.getInt(null);
			
			for (Method each : Camera.class.getMethods()) {
				
				// Later platforms add overloads of these names; only the forms called below are kept.
				if (each.getName().equals("getCameraInfo") && each.getParameterTypes().length == 2) {
					getCameraInfoMethod = each;
				}
				else if (each.getName().equals("open") &&
						each.getParameterTypes().length == 1 &&
						each.getParameterTypes()[0].equals(Integer.TYPE)) {
					openMethod = each;
				} else if (each.getName().equals("getNumberOfCameras") && each.getParameterTypes().length == 0) {
					getNumberOfCamerasMethod = each;
				}
			}
			
			// A static method called with no arguments.
			int numCameras = (Integer)getNumberOfCamerasMethod.invoke(null,null);

			for (int i = 0; i < numCameras; i++) {
				// A scratch info is filled for every camera index; frontInfo only for front ones, backInfo only for non-front ones.
				final Object info = cameraInfoClass.newInstance();
				getCameraInfoMethod.invoke(null,i,info);

				if (((Integer)facingField.getInt(info)).intValue() == cameraFacingFront) {
					frontCameraFound = true;
					getCameraInfoMethod.invoke(null,i,frontInfo);
					frontCameraId = i;
					LogManager.logger.info("GingerbreadCameraWrapper:GingerbreadCameraWrapper front camera found. Id=" + i);
				} else {
					otherCameraId = i;
					getCameraInfoMethod.invoke(null,i,backInfo);
				}
			}

		} catch (SecurityException e) {
			LogManager.logger.error("AndroidCameraWrapper:supportsFrontCamera Error while searching for the front camera. " + e.toString());
		} catch (IllegalArgumentException e) {
			LogManager.logger.error("AndroidCameraWrapper:supportsFrontCamera Error while searching for the front camera. " + e.toString());
		} catch (IllegalAccessException e) {
			LogManager.logger.error("AndroidCameraWrapper:supportsFrontCamera Error while searching for the front camera. " + e.toString());
		} catch (InvocationTargetException e) {
			LogManager.logger.error("AndroidCameraWrapper:supportsFrontCamera Error while searching for the front camera. " + e.toString());
		} catch (InstantiationException e) {
			LogManager.logger.error("AndroidCameraWrapper:supportsFrontCamera Error while searching for the front camera. " + e.toString());
		} catch (NoSuchFieldException e) {
			LogManager.logger.error("AndroidCameraWrapper:supportsFrontCamera Error while searching for the front camera. " + e.toString());
		}
	}

	@Override
	protected final Camera openCamera(final int cameraId) {
		currentCameraId = cameraId;
		// front camera
		if (cameraId == 1) {
			try {
				// Calls the static open(int) with the stored front index. A reflection failure
				// falls through to the inherited opening with id 1.
				return (Camera)openMethod.invoke(null, frontCameraId);
			} catch (IllegalArgumentException e) {
				LogManager.logger.error("GingerbreadCameraWrapper:internalGetCameraInstance failed to load front camera." + e.toString());
			} catch (IllegalAccessException e) {
				LogManager.logger.error("GingerbreadCameraWrapper:internalGetCameraInstance failed to load front camera." + e.toString());
			} catch (InvocationTargetException e) {
				LogManager.logger.error("GingerbreadCameraWrapper:internalGetCameraInstance failed to load front camera." + e.toString());
			}
		}
		
		return super.openCamera(cameraId);
	}

	@Override
	public final void startPreview(final SurfaceHolder holder, Activity activity) throws IOException {
		// Orientation is only adjusted when an activity is given and the API level is 9 or higher.
		// Otherwise only the inherited startPreview runs.
		if (activity != null && DeviceDetector.getApiLevel() >= 9) {
			final WindowManager wm = activity.getWindowManager();
			final Display display = wm.getDefaultDisplay();

			try {
				final Method getRotationMethod = Display.class.getMethod("getRotation", null);
				final int rotation = (Integer) getRotationMethod.invoke(display, null);

				int degreesRotated = 0;

				// Maps the Surface rotation constant to degrees. Any other value leaves 0.
				switch (rotation) {
				case Surface.ROTATION_0:
					degreesRotated = 0;
					break;
				case Surface.ROTATION_90:
					degreesRotated = 90;
					break;
				case Surface.ROTATION_180:
					degreesRotated = 180;
					break;
				case Surface.ROTATION_270:
					degreesRotated = 270;
					break;
				}

				int orientation = 0;
				final VideoProfile profile = VideoProfileFactory.getProfile();

				// If the video profile has a custom setting for camera orientation for this device
				if (profile.isSupported()) {
					// The custom value is taken from the profile's getBitrate for the current
					// camera id.
					orientation = profile.getBitrate(currentCameraId);
					LogManager.logger.debug("GingerbreadCameraWrapper:setPreviewDisplay using custom value " + orientation);
				}
				// re-orientate the camera
				else if (currentCameraId == 1) {
					// Example: a front orientation of 270 with the screen at 90 gives (360 - 360 %
					// 360) % 360 = 0; with the screen at 0 it gives 90. The outer modulo turns 360
					// into 0.
					orientation = (360 - ((degreesRotated + (Integer)orientationField.getInt(frontInfo)) % 360)) % 360;
				} else {
					// back-facing
					orientation = ((((Integer)orientationField.getInt(backInfo)) - degreesRotated) + 360) % 360;
				}

				final Method setDisplayOrientationMethod = Camera.class.getMethod("setDisplayOrientation", new Class[] { Integer.TYPE });
				// The orientation is applied to the inherited camera field, which must already
				// hold the opened camera.
				setDisplayOrientationMethod.invoke(camera, orientation);

				LogManager.logger.verbose("GingerbreadCameraWrapper:setPreviewDisplay Camera display orientation set to " + orientation);
			} catch (final Exception e) {
				// SecurityException IllegalArgumentException NoSuchMethodException IllegalAccessException InvocationTargetException
				LogManager.logger.error("GingerbreadCameraWrapper:setPreviewDisplay Error while using camera");
			}
		}

		super.startPreview(holder, activity);
	}

	@Override
	public final boolean isFrontCamera() {
		return frontCameraFound;
	}

	@Override
	public final boolean isRunning() {
		// Returns the same front-camera flag as isFrontCamera.
		return frontCameraFound;
	}
}
