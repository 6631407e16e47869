/*
 * Captures camera preview frames for a video call and forwards them as MediaData, throttled to a
 * set frame rate. A CaptureState field ties surface callbacks to start requests: a surface that
 * arrives before start is kept, and one that arrives while pending or started is attached and the
 * preview restarted. initializeCamera picks the camera id, frame rate and preview size and
 * registers this object as the preview callback. Start and stop are posted to the main handler,
 * and stop waits on its runnable.
 */
package com.teltelin.media2;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.teltelin.Application;
import com.teltelin.DeviceDetector;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.storage.BufferPool;
import com.teltelin.storage.Callback;
import com.teltelin.video.Rotation;
import com.teltelin.video.VideoProfile;
import com.teltelin.video.VideoProfileFactory;
import com.teltelin.video.VideoType;

import java.io.IOException;
import java.util.List;

public final class VideoRecorder extends PullDestination implements Camera.PreviewCallback {

    CaptureState state = CaptureState.IDLE;
    private int fps = 15;
    /**
     * -1 means no camera chosen yet; initializeCamera fills it once and keeps it across
     * reinitialization.
     */
    int cameraId = -1;
    /**
     * Time at which the next frame may be forwarded; 0 means none has been forwarded since the
     * last startPreview.
     */
    private long lastFrameTime = 0;
    VideoCall settings;
    /**
     * 0 until setFrameRate is called, in which case every frame is forwarded.
     */
    private int frameIntervalMs = 0;
    CameraController camera;
    SurfaceHolder surfaceHolder;
    private Activity activity;
    /**
     * Bytes per frame, w*h*3/2, set by chooseSize; attachPreviewCallback sizes its buffers from
     * it.
     */
    private int frameSize;
    private BufferPool callbackBuffer;
    /**
     * True when frames arrive in pool buffers that must be handed back to the camera after each
     * frame.
     */
    private boolean buffersReady = false;
    private int previewWidth = 0;
    private int previewHeight = 0;
    private SizeListener listener;
    private Handler handler;
    private Callback startCallback;
    private VideoProfile profileProvider;

    public VideoRecorder(VideoCall call) {
        LogManager.logger.verbose("VideoRecorder: VideoRecorder");
        settings = call;
        handler = Application.getInstance().getMainHandler();
        profileProvider = VideoProfileFactory.getProfile();
    }

    /**
     * Returns the previewHeight field, filling it on the first call from the profile's width for
     * the call's video type; chooseSize later overwrites it with the height it configured.
     */
    public final int getPreviewWidth() {
        if (previewHeight == 0) {
            previewHeight = profileProvider.getWidth(settings.getVideoType());
        }
        return previewHeight;
    }

    public final int getPreviewHeight() {
        if (previewWidth == 0) {
            previewWidth = profileProvider.getHeight(settings.getVideoType());
        }
        return previewWidth;
    }

    public final void setListener(SizeListener listener) {
        this.listener = listener;
    }

    public final void requestStart() {
        handler.post(new StartRunnable(this));
    }

    /**
     * Blocks the calling thread until the posted runnable's monitor is notified; taking the lock
     * before posting keeps a notify under that lock from landing before wait starts. It must not
     * run on the handler's own thread, since the runnable could not run while this thread waits.
     * An interrupt is logged and re-asserted.
     */
    public final void stop() {
        StopRunnable runnable = new StopRunnable(this);
        synchronized (runnable) {
            handler.post(runnable);
            try {
                runnable.wait();
            } catch (InterruptedException e) {
                LogManager.logger.error("VideoRecorder: stop: interrupted!");
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }

    public final void onPreviewSurfaceCreated(SurfaceHolder surfaceHolder, Activity activity) {
        LogManager.logger.verbose("VideoRecorder: onPreviewSurfaceCreated mState = " + state.name());
        this.activity = activity;
        // Example: a surface that arrives while PENDING_START is attached, the preview starts and
        // the state becomes STARTED; in IDLE it is only stored for a later start.
        switch (state) {
            case STARTED:
                stopPreview();
                reinitializeCamera();
                storeSurface(surfaceHolder);
                setSurfaceToCamera();
                startPreview();
                break;

            case IDLE:
            case SURFACE_READY:
                storeSurface(surfaceHolder);
                state = CaptureState.SURFACE_READY;
                break;

            case PENDING_START:
                storeSurface(surfaceHolder);
                setSurfaceToCamera();
                startPreview();
                state = CaptureState.STARTED;
                break;

            case STARTED_BACKGROUND:
                stopPreview();
                storeSurface(surfaceHolder);
                setSurfaceToCamera();
                startPreview();
                state = CaptureState.STARTED;
                break;

            default:
                break;
        }
    }

    // On one specific device the camera has to be reopened when the surface changes.
    private void reinitializeCamera() {
        if (DeviceDetector.getDeviceIndex() == 14) {
            releaseCamera();
            // initializeCamera keeps the current cameraId here, since it is no longer -1.
            initializeCamera();
        }
    }

    public final void onPreviewSurfaceDestroyed() {
        LogManager.logger.verbose("VideoRecorder: onPreviewSurfaceDestroyed mState = " + state.name());
        activity = null;
        switch (state) {
            case SURFACE_READY:
                storeSurface((SurfaceHolder) null);
                state = CaptureState.IDLE;
                break;
            case STARTED:
                stopPreview();
                storeSurface((SurfaceHolder) null);
                setSurfaceToCamera();
                reinitializeCamera();
                startPreview();
                break;
            default:
                break;
        }
    }

    /**
     * The callback runs once, on the next preview frame handled in a started state, and is then
     * cleared.
     */
    public final void setStartCallback(Callback callback) {
        startCallback = callback;
        handler.post(new ChangeCheckRunnable(this));
    }

    public final void setFrameRate(int framerate) {
        // Integer division: 15 fps gives 66 ms, any rate above 1000 gives 0 so every frame passes,
        // and 0 throws ArithmeticException.
        frameIntervalMs = 1000 / framerate;
    }

    @Override
    public final void onPreviewFrame(byte[] data, android.hardware.Camera camera) {
        // Frames in any other state are logged and dropped without handing a buffer back to the
        // camera.
        if (state != CaptureState.STARTED && state != CaptureState.STARTED_BACKGROUND) {
            LogManager.logger.warn("VideoRecorder: onPreviewFrame: called in state " + state.name() + ", returning!");
        } else {
            // In buffer mode a pool buffer is handed back first, so the camera has one for its
            // next frame.
            if (buffersReady && !this.camera.offerFrame((byte[]) callbackBuffer.next())) {
                LogManager.logger.error("VideoRecorder: onPreviewFrame addCallbackBuffer failed!");
            }
            final long current = System.currentTimeMillis();
            // lastFrameTime is the next due time. With 66 ms, a frame at 1000 is sent and the due
            // time becomes 1066; one at 1040 is skipped; one at 1070 is sent and the due time
            // becomes 1132, counted from the schedule, not from arrival.
            if (lastFrameTime == 0 || current >= lastFrameTime) {
                if (lastFrameTime == 0) {
                    lastFrameTime = current;
                }
                lastFrameTime += frameIntervalMs;
                MediaData mediaData = new MediaData(data, frameSize, false);
                mediaData.setMetadata(profileProvider.createStream(settings.getVideoType(), cameraId));
                forward(mediaData);
            }
            if (startCallback != null) {
                startCallback.run();
                startCallback = null;
            }
        }
    }

    final boolean initializeCamera() {
        LogManager.logger.verbose("VideoRecorder: initializeCamera");
        camera = new CameraController();
        boolean result;
        // Chosen only once: front when the new controller's isRunning is true, otherwise back.
        if (cameraId == -1) {
            if (camera.isRunning()) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else {
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
        }
        try {
            camera.setOrientation(cameraId);
        } catch (Exception e) {
            LogManager.logger.error("VideoRecorder:initializeCamera " + e.toString());
            e.printStackTrace();
            // Failure ends the call with the camera resolution message, logs an analytics event
            // when analytics exist, and returns false.
            Application.getInstance().getCallManager().hangup(true, R.string.error_msg_camera_resolution);
            AnalyticsManager analytics = Application.getInstance().getAnalytics();
            if (analytics != null) {
                analytics.trackEvent("Errors", "Failed to connect to camera", DeviceDetector.getManufacturer() + "/" + Build.MODEL, 0);
            }
            return false;
        }
        fps = settings.getQualityLevel();
        // The call's quality level is used as the frame rate; an unsupported value falls back to
        // 15.
        if (!camera.isFeatureSupported(fps)) {
            fps = 15;
        }
        if (!chooseSize()) {
            Application.getInstance().getCallManager().hangup(true, R.string.error_msg_camera_resolution);
            AnalyticsManager analytics = Application.getInstance().getAnalytics();
            if (analytics != null) {
                analytics.trackEvent("Errors", "No preview resolution worked", DeviceDetector.getManufacturer() + "/" + Build.MODEL, 0);
            }
            result = false;
        } else {
            // Runs only after chooseSize has set frameSize, which the buffer pool depends on.
            attachPreviewCallback(this);
            result = true;
        }
        return result;
    }

    private boolean chooseSize() {
        boolean result;
        // Because the getters swap fields, w starts from the profile height and h from the profile
        // width.
        int w = getPreviewHeight();
        int h = getPreviewWidth();
        Rotation rotation = profileProvider.createStream(settings.getVideoType(), cameraId);
        boolean swap;
        // When swap is set, supported sizes are compared with the reference width and height
        // exchanged; NEW_VIDEO swaps at 0 or 180 degrees, other types at either 90 degree
        // rotation.
        if (settings.getVideoType() == VideoType.NEW_VIDEO) {
        	if (rotation == Rotation.FULL_180 || rotation == Rotation.NO_ROTATION) {
        		swap = true;
        	} else {
        		swap = false;
        	}
        } else {
            if (rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTER_CLOCKWISE_90) {
        		swap = true;
        	} else {
        		swap = false;
        	}
        }
        final List<Camera.Size> sizes = camera.getSupportedPreviewSizes();
        final int refWidth = settings.getWidth();
        final int refHeight = settings.getHeight();
        // Each rejected size is removed, so the loop ends on a size the camera accepts or when no
        // remaining size qualifies. Example: reference 320x240, no swap, sizes 640x480, 352x288,
        // 176x144: 352x288 is tried; if it fails it is removed and 640x480 comes next.
        while (!trySetParameters(w, h, fps)) {
            // Picks the last remaining size that is at least as large as the reference size.
            int closestId = -1;
            for (int i = 0; i < sizes.size(); i++) {
                Camera.Size size = sizes.get(i);
                LogManager.logger.debug("VideoRecorder:setParameters Size: " + size.width + 'x' + size.height);
                final int widthDiff;
                final int heightDiff;
                if (swap) {
                    widthDiff = size.width - refHeight;
                    heightDiff = size.height - refWidth;
                } else {
                    widthDiff = size.width - refWidth;
                    heightDiff = size.height - refHeight;
                }
                if (widthDiff >= 0 && heightDiff >= 0 && widthDiff < Integer.MAX_VALUE) {
                    closestId = i;
                }
            }
            if (closestId == -1) {
                result = false;
                return result;
            }
            w = sizes.get(closestId).width;
            h = sizes.get(closestId).height;
            sizes.remove(closestId);
        }
        // 12 bits per pixel, so 352x288 gives 152064 bytes.
        frameSize = w * h * 3 / 2;
        if (h != previewHeight || w != previewWidth) {
            previewHeight = h;
            previewWidth = w;
            if (listener != null) {
                listener.onSizeChanged(previewWidth, previewHeight);
            }
        }
        result = true;
        return result;
    }
    
    /**
     * Any exception from configure counts as a rejected size and is logged only at verbose level.
     */
    private boolean trySetParameters(int width, final int height, final int fps) {
        boolean success = false;
        try {
            LogManager.logger.debug("VideoRecorder:trySetParameters FPS=" + fps + "  PreviewSize=" + width + " x " + height);
            camera.configure(width, height, fps);
            success = true;
        } catch (Exception e) {
            LogManager.logger.verbose("VideoRecorder:trySetParameters Failed to set preview " + width + 'x' + height);
        }
        return success;
    }
    
    private void attachPreviewCallback(Camera.PreviewCallback previewCallback) {
        // The return of removePreviewCallback picks the mode: true creates a fresh pool sized by
        // frameSize and fps and queues two buffers, keeping buffer mode only if both are accepted;
        // false registers a plain preview callback instead.
        buffersReady = camera.removePreviewCallback(previewCallback);
        if (buffersReady) {
            callbackBuffer = BufferPool.create(frameSize, fps);
            final boolean setOneResult = camera.offerFrame((byte[]) callbackBuffer.next());
            final boolean setTwoResult = camera.offerFrame((byte[]) callbackBuffer.next());
            buffersReady = setOneResult && setTwoResult;
        } else {
            camera.setPreviewCallback(previewCallback);	
        }       
    }

    final void storeSurface(SurfaceHolder surfaceHolder) {
        LogManager.logger.verbose("VideoRecorder: keepSurface " + surfaceHolder);
        this.surfaceHolder = surfaceHolder;
    }

    /**
     * An IOException from binding the holder is only logged, so the caller still goes on to
     * startPreview.
     */
    final void setSurfaceToCamera() {
        LogManager.logger.verbose("VideoRecorder: setSurfaceToCamera");
        try {
            camera.startPreview(surfaceHolder, activity);
        } catch (IOException e) {
            LogManager.logger.error("VideoRecorder: setSurfaceToCamera: " + e.toString());
            e.printStackTrace();
        }
    }

    final void startPreview() {
        LogManager.logger.verbose("VideoRecorder: startPreview");
        // Reset so the first frame after a restart is forwarded at once and starts a new throttle
        // schedule.
        lastFrameTime = 0;
        attachPreviewCallback(this);
        try {
            camera.stop();
            // The start time is recorded only if the controller's stop call did not throw; a
            // failure ends the call as initializeCamera does.
            settings.setStartTime(System.currentTimeMillis());
        } catch (Exception e) {
            LogManager.logger.error("VideoRecorder:startPreview " + e.toString());
            e.printStackTrace();
            Application.getInstance().getCallManager().hangup(true, R.string.error_msg_camera_resolution);
            AnalyticsManager analytics = Application.getInstance().getAnalytics();
            if (analytics != null) {
                analytics.trackEvent("Errors", "StartPreview failed", DeviceDetector.getManufacturer() + "/" + Build.MODEL, 0);
            }
        }
    }

    final void stopPreview() {
        LogManager.logger.verbose("VideoRecorder: stopPreview");
        // On device indexes 18 and 35 the callback stays attached until release.
        if (DeviceDetector.getDeviceIndex() != 18 && DeviceDetector.getDeviceIndex() != 35) {
            attachPreviewCallback(null);
        }
        camera.release();
    }

    final void releaseCamera() {
        LogManager.logger.verbose("VideoRecorder: releaseCamera");
        // Afterwards the camera field is null, so initializeCamera must run before any preview
        // method is used again.
        camera.lock();
        camera = null;
    }

	/**
	 * Items pushed to this destination are ignored and produceItem returns null; frames leave only
	 * through forward in onPreviewFrame.
	 */
	@Override
	protected final void handle(Object data) {		
	}

	@Override
	protected final Object produceItem() {
		return null;
	}
}
