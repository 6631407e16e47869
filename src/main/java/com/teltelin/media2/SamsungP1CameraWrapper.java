/*
 * Camera wrapper that always reports itself as running and not front-facing. After the base
 * configure, it applies the preview size and frame rate, and while cameraId is 1 it also sets
 * camera-id to 2.
 */
package com.teltelin.media2;

import android.hardware.Camera;

import com.teltelin.logging.LogManager;

public final class SamsungP1CameraWrapper extends AndroidCameraWrapper {
	
	/**
	 * Starts at 1, and setOrientation overwrites it with the display orientation. For example,
	 * after setOrientation(90), configure no longer sets camera-id.
	 */
	private int cameraId;
	
	public SamsungP1CameraWrapper() {
		this.cameraId = 1;
	}

	@Override
	public final boolean isRunning() {
		return true;
	}
	
	@Override
	public final boolean isFrontCamera() {
		return false;
	}
	
	@Override
    public final void setOrientation(int displayOrientation) {
		cameraId = displayOrientation;
		super.setOrientation(displayOrientation);
	}
	
	@Override
	public final void configure(int width, int height, int frameRate) {
		LogManager.logger.info("SamsungP1CameraWrapper:setParameters ");

		super.configure(width, height, frameRate);
		
	    final Camera.Parameters params = camera.getParameters();

    	// if we use front cam
    	if ( cameraId == 1 ) {
    			LogManager.logger.debug( "SamsungP1CameraWrapper:setParameters using front camera" );
    			params.set("camera-id", 2);
    	}
    	
	    params.setPreviewSize(width, height);
	    params.setPreviewFrameRate(frameRate);

        camera.setParameters(params);
	}
}
