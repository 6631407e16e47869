/*
 * Declares the camera operations the media code uses: status and feature queries, preview callback
 * registration, frame size and orientation setup, starting a preview on a SurfaceHolder, offering
 * frames, and stop, release and lock.
 */
package com.teltelin.media2;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

public interface CameraControl
{
	public boolean isRunning();
	public void setOrientation(int degrees);
	public boolean isFrontCamera();
	public boolean isFeatureSupported(int feature);
	public void setPreviewCallback(Camera.PreviewCallback cb);
	public boolean removePreviewCallback(Camera.PreviewCallback cb);
	public void configure(int frameWidth, int frameHeight, int screenOrientation);
	public void startPreview(SurfaceHolder holder, Activity parent) throws IOException;
	public boolean offerFrame(byte [] imageFrame);
	public void stop();
	public void release();
	public void lock();	
	public List getSupportedPreviewSizes();
}
