package com.teltelin;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * The phone's camera as a device has it: Robolectric's Camera shadow, plus the camera the app
 * last handed its preview callback to, so that the phone can deliver preview frames.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    static volatile DeviceCamera previewing;
    private int frames;

    /** One NV21 preview frame of the size the app chose: a grey ramp that moves each frame. */
    void deliverFrame() {
        Camera.Size size = getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                nv21[y * size.width + x] = (byte) (x + y + 4 * frames);
            }
        }
        java.util.Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        frames++;
        invokePreviewCallback(nv21);
    }

    @Implementation
    @Override
    protected void setPreviewCallback(Camera.PreviewCallback callback) {
        super.setPreviewCallback(callback);
        previewing = callback == null ? null : this;
    }

    @Implementation
    @Override
    protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
        super.setPreviewCallbackWithBuffer(callback);
        previewing = callback == null ? null : this;
    }

    @Implementation
    @Override
    protected void release() {
        super.release();
        if (previewing == this) {
            previewing = null;
        }
    }
}
