/*
 * For camera id 1, loads a vendor jar from the system framework directory through its own
 * PathClassLoader. It calls the static getFrontFacingCamera of a class in that jar by reflection
 * and returns the result cast to Camera. Reflection exceptions are logged and fall back to the
 * inherited openCamera with the same id; other ids use the inherited method directly.
 * isFrontCamera and isRunning always return true.
 */
package com.teltelin.media2;

import android.hardware.Camera;

import dalvik.system.PathClassLoader;

import com.teltelin.logging.LogManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// Camera wrapper that opens the HTC MyTouch front camera
 
public final class MyTouchCameraWrapper extends AndroidCameraWrapper
{
	@Override
	protected final Camera openCamera(final int cameraId)
	{
		// front camera
		if (cameraId == 1)
		{
			try
			{
				// A new loader is built on every call for id 1. The second argument is the native
				// library search path, and the system class loader is the parent that platform
				// classes resolve through.
				final PathClassLoader htcPathClassLoader = new PathClassLoader("/system/framework/com.htc.hardware.twinCamDevice.jar",
																		"/sdcard", ClassLoader.getSystemClassLoader());
				final Class hc = htcPathClassLoader.loadClass("com.htc.hardware.twinCamDevice.FrontFacingCamera");
				final Method getFrontCameraMethod = hc.getMethod("getFrontFacingCamera", null);

				final Object retCamera = getFrontCameraMethod.invoke(null, null);
				
				// A null result is returned as it is; only exceptions lead to the inherited
				// fallback.
				return (Camera)retCamera;

			} catch (final ClassNotFoundException e)
			{
				LogManager.logger.error("MyTouchCameraWrapper: Failed to load MyTouch front camera");
				e.printStackTrace();
			} catch (final SecurityException e)
			{
				LogManager.logger.error("MyTouchCameraWrapper: Failed to load MyTouch front camera");
				e.printStackTrace();
			} catch (final NoSuchMethodException e)
			{
				LogManager.logger.error("MyTouchCameraWrapper: Failed to load MyTouch front camera");
				e.printStackTrace();
			} catch (final IllegalArgumentException e)
			{
				LogManager.logger.error("MyTouchCameraWrapper: Failed to load MyTouch front camera");
				e.printStackTrace();
			} catch (final IllegalAccessException e)
			{
				LogManager.logger.error("MyTouchCameraWrapper: Failed to load MyTouch front camera");
				e.printStackTrace();
			} catch (final InvocationTargetException e)
			{
				LogManager.logger.error("MyTouchCameraWrapper: Failed to load MyTouch front camera");
				e.printStackTrace();
			}
		}

		return super.openCamera(cameraId);
	}

	@Override
	public final boolean isFrontCamera()
	{
		return true;
	}
	
    @Override
    public final boolean isRunning()
    {
         return true;
    }
}
