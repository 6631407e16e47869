package com.teltelin.media2;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * CameraControl over the standard android.hardware.Camera; the device wrappers extend it and
 * override how a camera is opened. The CameraControl names map as in SamsungCameraWrapper:
 * setOrientation opens, stop starts the preview, release stops it and lock releases the camera.
 */
public class AndroidCameraWrapper implements CameraControl
{
    protected Camera camera;

    public AndroidCameraWrapper()
    {
    }

    protected Camera openCamera(int cameraId)
    {
        return Camera.open();
    }

    @Override
    public void setOrientation(int cameraId)
    {
        camera = openCamera(cameraId);
        LogManager.logger.info("AndroidCameraWrapper:openCamera " + (camera != null ? "Camera opened" : "Camera failed to open"));
    }

    /**
     * Whether a front camera can be had; the plain wrapper knows none.
     */
    @Override
    public boolean isRunning()
    {
        return false;
    }

    @Override
    public boolean isFrontCamera()
    {
        return false;
    }

    @Override
    public boolean isFeatureSupported(int frameRate)
    {
        List<Integer> supportedFPS = camera.getParameters().getSupportedPreviewFrameRates();
        return supportedFPS != null && supportedFPS.contains(frameRate);
    }

    /**
     * Throws when the camera refuses the size or rate.
     */
    @Override
    public void configure(int width, int height, int frameRate)
    {
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(width, height);
        params.setPreviewFrameRate(frameRate);
        camera.setParameters(params);
    }

    @Override
    public boolean removePreviewCallback(Camera.PreviewCallback callback)
    {
        try
        {
            camera.setPreviewCallbackWithBuffer(callback);
            return true;
        }
        catch (Exception e)
        {
            LogManager.logger.warn("AndroidCameraWrapper:setPreviewCallbackWithBuffer failed: " + e.toString());
            return false;
        }
    }

    @Override
    public boolean offerFrame(byte[] data)
    {
        camera.addCallbackBuffer(data);
        return true;
    }

    @Override
    public void setPreviewCallback(Camera.PreviewCallback callback)
    {
        camera.setPreviewCallback(callback);
    }

    @Override
    public void startPreview(SurfaceHolder holder, Activity activity) throws IOException
    {
        camera.setPreviewDisplay(holder);
    }

    @Override
    public void stop()
    {
        camera.startPreview();
        // Fixed-focus cameras refuse auto focus; the preview runs either way.
        try
        {
            camera.autoFocus(new AutoFocusListener(this));
        }
        catch (RuntimeException e)
        {
            LogManager.logger.debug("AndroidCameraWrapper:autoFocus not available " + e.toString());
        }
    }

    @Override
    public void release()
    {
        camera.stopPreview();
    }

    @Override
    public void lock()
    {
        if (camera != null)
        {
            camera.release();
            camera = null;
        }
    }

    /**
     * A copy, so callers may remove sizes as they try them.
     */
    @Override
    public List getSupportedPreviewSizes()
    {
        return new ArrayList<Camera.Size>(camera.getParameters().getSupportedPreviewSizes());
    }
}
