/*
 * Camera wrapper that opens index 1 through FrontFacingCamera.getFrontFacingCamera() and any other
 * index through the base wrapper. It always reports itself as running and front-facing.
 */
package com.teltelin.media2;

import android.hardware.Camera;

import com.sprint.hardware.twinCamDevice.FrontFacingCamera;

public final class HTCEvoCameraWrapper extends AndroidCameraWrapper {
    
		@Override
		protected final Camera openCamera(int cameraIndex) {
        	Camera camera = null;
        	if ( cameraIndex == 1 ) {
        		// if we are using the front cam, use it.
        		camera = FrontFacingCamera.getFrontFacingCamera();
        	}else {
        		camera = super.openCamera(cameraIndex);	
        	}
        	return camera;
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
