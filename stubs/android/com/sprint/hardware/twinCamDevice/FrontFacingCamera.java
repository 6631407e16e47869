/*
 * Stand-in for the vendor class of the same name, which ships only in a phone maker's system
 * jar. It hands out the front-facing camera through the standard camera API.
 */
package com.sprint.hardware.twinCamDevice;

import android.hardware.Camera;

public final class FrontFacingCamera {

    private FrontFacingCamera() {
    }

    /**
     * Opens the first front-facing camera, or returns null when the device has none.
     */
    public static Camera getFrontFacingCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return Camera.open(i);
            }
        }
        return null;
    }
}
