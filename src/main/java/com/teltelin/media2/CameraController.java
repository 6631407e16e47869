/*
 * Picks one CameraControl implementation at construction and forwards every interface call to it
 * unchanged. The choice rests first on the platform API level: level 9 or above gets
 * GingerbreadCameraWrapper. Lower levels get a device-specific wrapper chosen by
 * DeviceDetector.getDeviceIndex(), with AndroidCameraWrapper as the fallback. The wrapper is fixed
 * for the object's life, so all later calls go to the same camera code.
 */
package com.teltelin.media2;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import com.teltelin.DeviceDetector;
import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.util.List;

public final class CameraController implements CameraControl {

	/**
	 * Set once on every constructor path that completes, so the delegating methods below never see
	 * null.
	 */
	private CameraControl wrapper;

	public CameraController() {
		
		// Stays 0 when SDK_INT cannot be read, which sends control to the string fallback below.
		int sdkVer = 0;
		
		try {
			// Read by reflection so that a missing or inaccessible field is caught and logged
			// instead of thrown.
			sdkVer = android.os.Build.VERSION.class.getField("SDK_INT").getInt(null);
		} catch (SecurityException e) {
			LogManager.logger.error("CameraController:CameraController Failed to get the SDK number." + e.toString());
		} catch (NoSuchFieldException e) {
			LogManager.logger.error("CameraController:CameraController Failed to get the SDK number." + e.toString());
		} catch (IllegalArgumentException e) {
			LogManager.logger.error("CameraController:CameraController Failed to get the SDK number." + e.toString());
		} catch (IllegalAccessException e) {
			LogManager.logger.error("CameraController:CameraController Failed to get the SDK number." + e.toString());
		}
		if ( sdkVer == 0 ) {
			// SDK_INT could not be read - parse the SDK string instead
			sdkVer = Integer.parseInt(android.os.Build.VERSION.SDK);
		}
		
		// All API levels from 9 up share the Gingerbread wrapper. For example, sdkVer 10 takes
		// this branch whatever the device index is.
		if ( sdkVer >= 9 ) {
			LogManager.logger.info("CameraController:CameraController new GingerbreadCameraWrapper");
			wrapper = new GingerbreadCameraWrapper();
		}else {
			
			// Used only below API level 9. Several indexes can share one wrapper, and any index
			// not listed ends in the default branch.
			switch ( DeviceDetector.getDeviceIndex() ) {
			
			case 3 :
				LogManager.logger.info("CameraController:CameraController new HTCEvoCameraWrapper");
				wrapper = new HTCEvoCameraWrapper();
				break;
				
			case 6 :
				LogManager.logger.info("CameraController:CameraController new DellStreakCameraWrapper");
				wrapper = new AndroidCameraWrapper();
				break;
				
			case 8 :
				LogManager.logger.info("CameraController:CameraController new ToshibaCameraWrapper");
				wrapper = new ToshibaCameraWrapper();
				break;
			

			case 10 :
			case 40 :
			case 39 :
			case 35 :
			case 18 :
				LogManager.logger.info("CameraController:CameraController new SamsungCameraWrapper");
				wrapper = new SamsungCameraWrapper();
				break;
				
			case 11 :
			case 13 :
			case 14 :
				LogManager.logger.info("CameraController:CameraController new SamsungP1CameraWrapper");
				wrapper = new SamsungP1CameraWrapper();
				break;	
				
			case 21 :
				LogManager.logger.info("CameraController:CameraController new LG990CameraWrapper");
				wrapper = new LG990CameraWrapper();
				break;
				
			case 28 :
			case 22 :
				LogManager.logger.info("CameraController:CameraController new ViewPadCameraWrapper");
				wrapper = new ViewPadCameraWrapper();
				break;
				
			case 23 :
			case 32 :
				LogManager.logger.info("CameraController:CameraController new MyTouchCameraWrapper");
				wrapper = new MyTouchCameraWrapper();
				break;
	
			case 26 :
				LogManager.logger.info("CameraController:CameraController new IdeosS7EclairCameraWrapper");
				wrapper = new IdeosS7CameraWrapper();
				break;
				
			case 30 :
			case 31 :
				LogManager.logger.info("CameraController:CameraController new MotorolaCameraWrapper");
				wrapper = new MotorolaFrontCamera();
				break;
				
			case 34 :
				LogManager.logger.info("CameraController:CameraController new IncredibleSCameraWrapper");
				wrapper = new IncredibleSCameraWrapper();
				break;

			default :
				LogManager.logger.info("CameraController:CameraController new AndroidCameraWrapper");
				wrapper = new AndroidCameraWrapper();
				break;							
			}	
		}
	}
	
	/**
	 * This method and each one after it pass their arguments straight to wrapper and return its
	 * result, adding no checks or state.
	 */
	@Override
	public final void setOrientation(int displayOrientation) {
		wrapper.setOrientation(displayOrientation);
	}
	
	@Override
	public final void startPreview(SurfaceHolder sourceHolder, Activity context) throws IOException {
		wrapper.startPreview(sourceHolder, context);
	}
	
	@Override
	public final void setPreviewCallback(Camera.PreviewCallback callback) {
		wrapper.setPreviewCallback(callback);
	}
	
	@Override
	public final void stop() {
		wrapper.stop();
	}
	
	@Override
	public final void release() {
		wrapper.release();
	}
	
	@Override
	public final void lock() {
		wrapper.lock();
	}
	
	@Override
	public final void configure(int width, int height, int frameRate) {
		wrapper.configure(width, height, frameRate);
	}
	
	@Override
	public final boolean removePreviewCallback(Camera.PreviewCallback callback) {
		return wrapper.removePreviewCallback(callback);
	}
	
	@Override
	public final boolean offerFrame(byte[] frame) {
		return wrapper.offerFrame(frame);
	}
	
	@Override
	public final boolean isRunning() {
		return wrapper.isRunning();
	}
	
	@Override
	public final boolean isFrontCamera() {
		return wrapper.isFrontCamera();
	}
	
	@Override
	public final boolean isFeatureSupported(int feature) {
		return wrapper.isFeatureSupported(feature);
	}
	
	@Override
	public final List getSupportedPreviewSizes() {
		return wrapper.getSupportedPreviewSizes();
	}	
}
