/*
 * Implements CameraControl on a vendor camera class loaded at run time from a system jar, reaching
 * it entirely through reflection. The constructor loads that class through a class loader cached
 * in a static field, resolves its methods and nested preview-callback interface, and builds a
 * dynamic proxy of that interface handled by a PreviewFrameHandler. setOrientation opens the
 * camera object that the other camera calls invoke their methods on, so it has to come first, and
 * lock releases the object and clears the reference. Most reflective failures are printed and
 * swallowed rather than thrown to the caller.
 */
package com.teltelin.media2;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.teltelin.logging.LogManager;
import com.teltelin.video.VideoProfile;
import com.teltelin.video.VideoProfileFactory;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public final class SamsungCameraWrapper implements CameraControl
{
    /* (non-Javadoc)
     * @see com.teltelin.media2.CameraControl#lock()
     */
    @Override
    public final void lock()
    {
        // Calls the camera's release method and drops the reference, so a second call does
        // nothing; if release throws, the reference is kept.
        if ( mCameraObject != null )
        {
            try
            {
                mReleaseMethod.invoke(mCameraObject);
                mCameraObject = null;
                LogManager.logger.info( "SamsungCameraWrapper:release camera was released" );
            }
            catch ( IllegalArgumentException e )
            {
                e.printStackTrace();
            }
            catch ( IllegalAccessException e )
            {
                e.printStackTrace();
            }
            catch ( InvocationTargetException e )
            {
                e.printStackTrace();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.teltelin.media2.CameraControl#stop()
     */
    @Override
    public final void stop()
    {
        try
        {
            // Invokes the resolved startPreview method on the camera object opened by
            // setOrientation.
            mStartPreviewMethod.invoke(mCameraObject);
            LogManager.logger.info( "SamsungCameraWrapper:startPreview startPreview invoked" );
        }
        catch ( IllegalArgumentException e )
        {
            e.printStackTrace();
        }
        catch ( IllegalAccessException e )
        {
            e.printStackTrace();
        }
        catch ( InvocationTargetException e )
        {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see com.teltelin.media2.CameraControl#release()
     */
    @Override
    public final void release()
    {
        try
        {
            // Invokes the resolved stopPreview method on the camera object opened by
            // setOrientation.
            mStopPreviewMethod.invoke(mCameraObject);
            LogManager.logger.info( "SamsungCameraWrapper:stopPreview " );
        }
        catch ( IllegalArgumentException e )
        {
            e.printStackTrace();
        }
        catch ( IllegalAccessException e )
        {
            e.printStackTrace();
        }
        catch ( InvocationTargetException e )
        {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see com.teltelin.media2.CameraControl#startPreview(android.view.SurfaceHolder, android.app.Activity)
     */
    @Override
    public final void startPreview(SurfaceHolder holder, Activity callingActivity)
    {
        try
        {
            // Only attaches the preview surface, passing the holder as the single argument to
            // setPreviewDisplay.
            mSetPreviewDisplayMethod.invoke(mCameraObject, holder);
            LogManager.logger.info( "SamsungCameraWrapper:setPreviewDisplay " );
        }
        catch ( IllegalArgumentException e )
        {
            e.printStackTrace();
        }
        catch ( IllegalAccessException e )
        {
            e.printStackTrace();
        }
        catch ( InvocationTargetException e )
        {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see com.teltelin.media2.CameraControl#setPreviewCallback(android.hardware.Camera.PreviewCallback)
     */
    @Override
    public final void setPreviewCallback(Camera.PreviewCallback cb)
    {
        // The callback is stored before registration, so it is kept even when the reflective call
        // fails.
        previewCallback = cb;
        try
        {
            // The camera receives the proxy, not the callback itself, because its method was
            // resolved with the vendor's own callback interface as the parameter type.
            mSetPreviewCallbackMethod.invoke(mCameraObject, mPreviewProxy);
            LogManager.logger.info( "SamsungCameraWrapper:setPreviewCallback " );
        }
        catch ( IllegalArgumentException e )
        {
            e.printStackTrace();
        }
        catch ( IllegalAccessException e )
        {
            e.printStackTrace();
        }
        catch ( InvocationTargetException e )
        {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see com.teltelin.media2.CameraControl#configure(int, int, int)
     */
    @Override
    public final void configure(int width, int height, int frameRate)
    {
        try
        {
            // Parameters are fetched fresh each time, changed in place, and then written back
            // through setParameters below.
            mCameraParameterObject = mGetParametersMethod.invoke(mCameraObject);
            
            // The parameter class is taken from the returned object, so its setters are resolved
            // here rather than in the constructor.
            mCameraParameterClass = mCameraParameterObject.getClass();
            
            // Preview size and frame rate are taken from the arguments as given, so configure(320,
            // 240, 15) asks for a 320 by 240 preview at 15 frames per second.
            Method setPreviewSizeMethod = mCameraParameterClass.getMethod("setPreviewSize",int.class, int.class);
            setPreviewSizeMethod.invoke(mCameraParameterObject, width, height);
            
            Method setFrameRateMethod = mCameraParameterClass.getMethod("setPreviewFrameRate", int.class);
            setFrameRateMethod.invoke(mCameraParameterObject, frameRate);
            
            // For the front-facing id, which is also the default, a string parameter and a
            // shooting mode are set before the write-back; their values are passed as they stand.
            if(mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)
            {
                Method setCameraOrientationMethod = mCameraParameterClass.getMethod("set", String.class, String.class);
                setCameraOrientationMethod.invoke(mCameraParameterObject, "camera-id", "2");
                
                cameraClass.getMethod("setShootingMode", int.class).invoke(mCameraObject, 6);
            }
            
            // The modified parameter object is handed back to the camera here, after all setters
            // have run.
            mSetParametersMethod.invoke(mCameraObject, mCameraParameterObject);
            LogManager.logger.info( "SamsungCameraWrapper:setParameters " );
            
            // The display orientation comes from the device's VideoProfile, using the value it
            // returns for this camera id; a failure here is logged and leaves the parameters
            // already applied.
            VideoProfile videoProfile = VideoProfileFactory.getProfile();
            if(videoProfile.isSupported())
            {
                int rotation = videoProfile.getBitrate(mCameraId);
                try
                {
                    Method setDisplayOrientationMethod = mCameraObject.getClass().getMethod("setDisplayOrientation", int.class);
                    setDisplayOrientationMethod.invoke(mCameraObject, rotation);
                }
                catch(Exception e)
                {
                    LogManager.logger.error("SamsungCameraWrapper:setPreviewRotation failed");
                    e.printStackTrace();
                }
            }
        }
        catch ( IllegalArgumentException e )
        {
            e.printStackTrace();
        }
        catch ( IllegalAccessException e )
        {
            e.printStackTrace();
        }
        catch ( InvocationTargetException e )
        {
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see com.teltelin.media2.CameraControl#removePreviewCallback(android.hardware.Camera.PreviewCallback)
     */
    @Override
    public final boolean removePreviewCallback(Camera.PreviewCallback callback)
    {
        boolean result = false;
        
        try
        {
            // setPreviewCallbackWithBuffer is looked up on each call with the nested callback
            // interface as its parameter type, and the same proxy is installed.
            Method setPreviewCallbackWithBufferMethod = mCameraObject.getClass().getMethod( "setPreviewCallbackWithBuffer", mPreviewCallbackClass);
                
            setPreviewCallbackWithBufferMethod.invoke(mCameraObject, mPreviewProxy);
            // The new callback is stored only after the camera accepted the proxy, so on failure
            // the previous one stays and false is returned.
            previewCallback = callback;
                 
            result = true;
        }
        catch (Exception e)
        {
            LogManager.logger.warn("AndroidCameraWrapper:setPreviewCallbackWithBuffer failed: ");
            e.printStackTrace();
        }
        
        return result;
    }
    
    @Override
    public final boolean offerFrame( byte[] data )
    {
        try
        {
            // True only when addCallbackBuffer was found in the constructor and the call did not
            // throw; otherwise the frame is not queued and false is returned.
            if( mAddCallbackBufferMethod != null )
            {
                Object buffer = data;
                // The array is wrapped in an explicit Object array so it reaches the method as its
                // single argument.
                mAddCallbackBufferMethod.invoke(mCameraObject, new Object[]{buffer});
                return true;
            }
        }
        catch( Exception e )
        {
            LogManager.logger.warn("AndroidCameraWrapper:addCallbackBuffer failed");
            e.printStackTrace();
        }
        
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.teltelin.media2.CameraControl#setOrientation(int)
     */
    @Override
    public final void setOrientation( int orientation)
    {
        // The id only selects behaviour in configure and the profile lookup; open is invoked
        // statically with no arguments, and a null result is logged as a failed open.
        mCameraId = orientation;
        
        try
        {
            mCameraObject = mOpenMethod.invoke( null );
            LogManager.logger.info( "SamsungCameraWrapper:loadCameraInstance " + (mCameraObject != null ? "Camera opened " : "Camera failed to open"));
        }
        catch ( IllegalArgumentException e )
        {
            LogManager.logger.error( "SamsungCameraWrapper:loadCameraInstance exception:" + e.toString());
            e.printStackTrace();
        }
        catch ( IllegalAccessException e )
        {
            LogManager.logger.error( "SamsungCameraWrapper:loadCameraInstance exception:" + e.toString());
            e.printStackTrace();
        }
        catch ( InvocationTargetException e )
        {
            LogManager.logger.error( "SamsungCameraWrapper:loadCameraInstance exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see com.teltelin.media2.CameraControl#isRunning()
     */
    @Override
    public final boolean isRunning()
    {
        // Returns a constant true; no camera state is consulted.
        return true;
    }

    /* (non-Javadoc)
     * @see com.teltelin.media2.CameraControl#isFrontCamera()
     */
    @Override
    public final boolean isFrontCamera()
    {
        // Returns a constant true whatever mCameraId holds.
        return true;
    }

    /* (non-Javadoc)
     * @see com.teltelin.media2.CameraControl#isFeatureSupported(int)
     */
    @Override
    @SuppressWarnings("unchecked")
	public final boolean isFeatureSupported(int feature)
    {
        boolean result = false;

        try
        {
            List<Integer> supportedFPS;
            
            // The feature value is treated as a frame rate: with supported rates [15, 30], 15
            // gives true and 20 false, the int being boxed before contains compares it; a null
            // list also gives false.
            mCameraParameterObject = mGetParametersMethod.invoke(mCameraObject);
            
            // The getter is resolved on first use and cached for later calls.
            if (mGetSupportedFrameRatesMethod == null)
            {
                mGetSupportedFrameRatesMethod = mCameraParameterObject.getClass().getMethod( "getSupportedPreviewFrameRates" );
            }

            supportedFPS = (List<Integer>)mGetSupportedFrameRatesMethod.invoke(mCameraParameterObject);
            if ( supportedFPS != null )
            {
                LogManager.logger.info( "SamsungCameraWrapper:isSupportedFPS " + supportedFPS.toString());
                result = supportedFPS.contains( feature );
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /* (non-Javadoc)
     * @see com.teltelin.media2.CameraControl#getSupportedPreviewSizes()
     */
    @Override
    @SuppressWarnings("unchecked")
	public final List getSupportedPreviewSizes()
    {
        List supportedSizes = null;
        try
        {
            // Parameters are refetched on each call; a null object returns null at once, and any
            // reflective failure also ends in null.
            mCameraParameterObject = mGetParametersMethod.invoke(mCameraObject);
            
            if ( mCameraParameterObject == null )
            {
                LogManager.logger.error( "SamsungCameraWrapper:getSupportedPreviewSizes mCameraParametersObject is NULL" );
                return null;
            }
            
            // Resolved once and cached, like the frame-rate getter.
            if (mGetSupportedSizesMethod == null)
            {
                mGetSupportedSizesMethod = mCameraParameterObject.getClass().getMethod( "getSupportedPreviewSizes" );
            }

            supportedSizes = (List)mGetSupportedSizesMethod.invoke(mCameraParameterObject);  
        }
        catch (Exception e)
        {
            LogManager.logger.error( "SamsungCameraWrapper:getSupportedPreviewSizes failed to get supported preview sizes" );
            e.printStackTrace();
        }
        
        return supportedSizes;
    }
    
    /**
     * Shared by all instances: once a loader has found the camera class, later constructors load
     * the class through it directly.
     */
    private static ClassLoader loader;
    
    /**
     * Created on the first construction and reused by every later one.
     */
    private static PathClassLoader pathLoader = null;
    private static DexClassLoader dexLoader = null;
    /**
     * Per instance and null until the constructor loads it; every reflective lookup below depends
     * on it.
     */
    private Class cameraClass = null;
    
    public SamsungCameraWrapper()
    {
        // On the first successful construction the path class loader is stored in loader; if the
        // class is not found, loader stays null and the next construction tries again.
        if ( loader == null )
        {
            if ( cameraClass == null )
            {
                if ( pathLoader == null )
                {
                    // The loader reads the system framework jar, with the system class loader as
                    // parent.
                    pathLoader = new PathClassLoader( "/system/framework/seccamera.jar", null, ClassLoader.getSystemClassLoader() );
                }                                 
                
                try
                {
                    cameraClass = pathLoader.loadClass( "com.sec.android.seccamera.SecCamera" );
                }
                catch (ClassNotFoundException e)
                {
                    LogManager.logger.error("SamsungCameraWrapper:loadSecCameraClass Path Class loader failed");
                    e.printStackTrace();
                }
                
                if ( cameraClass != null )
                {
                    loader = pathLoader;
                }
            }
            else
            {
                loader = dexLoader;
            }
        }
        else
        {
            // Later instances load the class through the cached loader; a failure leaves
            // cameraClass null and skips all method lookups.
            try
            {
                cameraClass = loader.loadClass( "com.sec.android.seccamera.SecCamera" );
            }
            catch (ClassNotFoundException e)
            {
                LogManager.logger.error("SamsungCameraWrapper:SamsungCameraWrapper Failed to load class with the selected class loader");
                e.printStackTrace();
            }
        }
        
        // Method lookups run only when the class was loaded.
        if ( cameraClass == null )
        {
            LogManager.logger.error( "SamsungCameraWrapper:SamsungCameraWrapper Failed to load Samsung camera class" );
        }
        else
        {
            try
            {
                LogManager.logger.info( "SamsungCameraWrapper:SamsungCameraWrapper " + (cameraClass != null ? "Camera class loaded" : " camera class is null" ));
            
                // The nested callback interface is found by canonical name among the public member
                // classes; it becomes the parameter type for setPreviewCallback and the interface
                // the proxy implements.
                Class[] classes = cameraClass.getClasses();
                
                for ( int i =0; i < classes.length; i++)
                {
                    if (classes[i].getCanonicalName().equals("com.sec.android.seccamera.SecCamera.PreviewCallback"))
                    {
                        mPreviewCallbackClass = classes[i];
                        LogManager.logger.info ( "SamsungCameraWrapper:SamsungCameraWrapper PreviewCallback Interface found." );
                    }
                }
        
                // Each getMethod call throws NoSuchMethodException for an absent method,
                // abandoning the remaining lookups and the proxy, so the fields after it stay
                // null.
                mReleaseMethod = cameraClass.getMethod("release");
                LogManager.logger.info( "SamsungCameraWrapper:SamsungCameraWrapper " + (mReleaseMethod != null ? mReleaseMethod.getName() + " found" : " release method not found" ));
                
                mSetPreviewDisplayMethod = cameraClass.getMethod("setPreviewDisplay", SurfaceHolder.class);
                LogManager.logger.info( "SamsungCameraWrapper:SamsungCameraWrapper " +(mSetPreviewDisplayMethod != null ? mSetPreviewDisplayMethod.getName() + " found" : " setPreviewDisplay method not found" ));
        
                mSetPreviewCallbackMethod = cameraClass.getMethod("setPreviewCallback", mPreviewCallbackClass);
                LogManager.logger.info( "SamsungCameraWrapper:SamsungCameraWrapper " + (mSetPreviewCallbackMethod != null ? mSetPreviewCallbackMethod.getName() + " found" : " setPreviewCallBack method not found" ));
                
                mStartPreviewMethod = cameraClass.getMethod("startPreview");
                LogManager.logger.info( "SamsungCameraWrapper:SamsungCameraWrapper " + (mStartPreviewMethod != null ? mStartPreviewMethod.getName() + " found" : " startPreview method not found" ));
        
                mStopPreviewMethod = cameraClass.getMethod("stopPreview");
                LogManager.logger.info( "SamsungCameraWrapper:SamsungCameraWrapper " +( mStopPreviewMethod != null ? mStopPreviewMethod.getName() + " found" : " stopPreview method not found" ));
        
                mOpenMethod = cameraClass.getMethod("open");
                LogManager.logger.info( "SamsungCameraWrapper:SamsungCameraWrapper " +( mOpenMethod != null ? mOpenMethod.getName() + " found" : " open method not found" ));
        
                mGetParametersMethod = cameraClass.getMethod("getParameters");
                LogManager.logger.info( "SamsungCameraWrapper:SamsungCameraWrapper " + (mGetParametersMethod != null ? mGetParametersMethod.getName() + " found" : " getParameters method not found" ));
		
                // setParameters and addCallbackBuffer are matched by name alone, so no parameter
                // types are needed; if a name has overloads, the last one getMethods returns is
                // kept, and a missing addCallbackBuffer leaves offerFrame returning false.
                Method[] methods = cameraClass.getMethods();
                for(int i = 0; i< methods.length; i++)
                {
                    String methodName = methods[i].getName();
                    if (methodName.equals("setParameters"))
                    {
                        mSetParametersMethod = methods[i];
                    }
                    else if (methodName.equals("addCallbackBuffer"))
                    {
                        mAddCallbackBufferMethod = methods[i];
                    }
                }
                LogManager.logger.info( "SamsungCameraWrapper:SamsungCameraWrapper " + (mSetParametersMethod != null ? mSetParametersMethod.getName() + " found" : " setParameters method not found" ));
                
                // The proxy implements the vendor callback interface at run time and routes its
                // calls to previewCallbackHandler, which field initialisation has already created
                // before this constructor body runs.
                mPreviewProxy = Proxy.newProxyInstance(cameraClass.getClassLoader(), new Class[] { mPreviewCallbackClass }, previewCallbackHandler);
                LogManager.logger.info( "SamsungCameraWrapper:SamsungCameraWrapper " + (mPreviewProxy != null ? "Preview proxy created " : " preview proxy creation failed" ));
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
        }
     }

    /**
     * Package-visible; holds the callback most recently given to setPreviewCallback or accepted by
     * removePreviewCallback.
     */
    Camera.PreviewCallback previewCallback;
    private PreviewFrameHandler previewCallbackHandler = new PreviewFrameHandler( this );
    
     /**
      * Starts as the front-facing constant, so configure applies the front-camera settings unless
      * setOrientation stores another value.
      */
     private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
     private Method mReleaseMethod;
     private Method mSetPreviewDisplayMethod;
     private Method mSetPreviewCallbackMethod;
     private Method mStartPreviewMethod;
     private Method mStopPreviewMethod;
     private Method mOpenMethod;
     private Method mGetParametersMethod;
     /**
      * Overwritten by each configure, isFeatureSupported and getSupportedPreviewSizes call with
      * freshly fetched parameters.
      */
     private Object mCameraParameterObject ;
     private Class mCameraParameterClass;
     /**
      * Null until setOrientation opens the camera and again after lock releases it.
      */
     private Object mCameraObject;
     private Class mPreviewCallbackClass;
     /**
      * Created once per instance and passed to both preview-callback registration methods.
      */
     private Object mPreviewProxy;
     private Method mSetParametersMethod;
     private Method mAddCallbackBufferMethod;
     private Method mGetSupportedFrameRatesMethod;
     private Method mGetSupportedSizesMethod;
}
