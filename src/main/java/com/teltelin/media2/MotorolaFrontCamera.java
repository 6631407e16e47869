package com.teltelin.media2;

import android.hardware.Camera;

import com.teltelin.logging.LogManager;

import dalvik.system.PathClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Supports a front camera through Motorola's front camera API.
 * The file /system/framework/com.motorola.hardware.frontcamera.jar needs to be reachable to our class loader.
 */
public final class MotorolaFrontCamera extends AndroidCameraWrapper {
	
	private PathClassLoader loader = null;
	private Class frontCameraClass = null;
	private Method frontCameraMethod;
	private boolean available = false;

	public MotorolaFrontCamera ()
	{
		// Retrieve the motorola front camera api from the system framework
		loader = new PathClassLoader("/system/framework/com.motorola.hardware.frontcamera.jar", 
									"/sdcard",  ClassLoader.getSystemClassLoader());
		// Any failed lookup leaves available false, so openCamera falls back to the base class and
		// isRunning and isFrontCamera report false.
		try {
			// Try to load the classes and methods needed, if any of them fails the front camera will not be available
			frontCameraClass  = loader.loadClass("com.motorola.hardware.frontcamera.FrontCamera");
			if ( frontCameraClass != null )
			{
				frontCameraMethod = frontCameraClass.getMethod("getFrontCamera");
				available = (frontCameraMethod != null);
			}
		}
		catch (ClassNotFoundException e)
		{
			LogManager.logger.error("Error looking for motorola front camera "+e.toString());
		}
		catch (SecurityException e)
		{
			LogManager.logger.error("Error looking for motorola front camera "+e.toString());
		}
		catch (NoSuchMethodException e)
		{
			LogManager.logger.error("Error looking for motorola front camera "+e.toString());
		}
	}
	
	@Override
	protected final Camera openCamera(int cameraId) 
	{ 
		// Try to call the getFrontCamera method
		if ( cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT && available )
		{
			try 
			{  
				// getFrontCamera is called as a static method, hence the null receiver.
				Object result = frontCameraMethod.invoke(null);
				// A null or non-Camera result falls through to the base implementation, like an
				// invocation error.
				if ( result != null && result instanceof Camera )
				{
					return (Camera)result;
				}
			}
			catch (IllegalArgumentException e) 
			{
				LogManager.logger.error("Error while openning the front camera "+e.toString());
			} 
			catch (IllegalAccessException e) 
			{
				LogManager.logger.error("Error while openning the front camera "+e.toString());
			} 
			catch (InvocationTargetException e) 
			{
				LogManager.logger.error("Error while openning the front camera "+e.toString());
			}
		}
		
		return super.openCamera(cameraId);
	}
	
	/**
	 * These report whether the vendor method was found, not whether a camera is open.
	 */
	@Override
	public final boolean isRunning() 	{ return available; }

	@Override
	public final boolean isFrontCamera() { return available; }
	
	

}
