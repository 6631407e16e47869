/*
 * Manages the local camera preview surface for a call and decides when to register it with the
 * VideoCall. Preview mode is on only for device index 36, and init further limits it to
 * conferences, so setIsInConference must run before init. Outside that mode, the surface is shown
 * at once and registered when created. In that mode, the view starts hidden and is registered only
 * once surfaceChanged reports the size computed by computeConferencePreview.
 */
package com.teltelin.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltelin.DeviceDetector;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.VideoCall;

public final class VideoPreviewHelper implements SurfaceHolder.Callback {

    private Activity activity;
    /**
     * Parent FrameLayout's params as last sized by computeConferencePreview; they stay null until
     * then, which keeps surfaceChanged from registering.
     */
    private FrameLayout.LayoutParams previewLayoutParams;
    /**
     * Optional; it is told the preview size and margin after each computeConferencePreview.
     */
    private LayoutListener previewListener;

    /**
     * Portrait swaps the preview's width and height and uses a bottom margin instead of a right
     * one.
     */
    private boolean isInPortrait = false;
    /**
     * Within this class only init reads it, so a change after init does not alter the preview
     * mode.
     */
    boolean isInConference = false;

    /**
     * Set from the device check in the constructor, then ANDed with isInConference in init; once
     * false it stays false.
     */
    private boolean isPreviewEnabled;

    private SurfaceView previewView;
    private SurfaceHolder surfaceHolder;
    private VideoTransformListener delegate;
    private ImageView placeholderView;
    private VideoCall videoRenderer;



    public VideoPreviewHelper(SurfaceView previewView, ImageView mPreviewPlaceholder, Activity activity, VideoCall mediaCallManager) {
        LogManager.logger.debug("VideoPreviewHelper:VideoPreviewHelper");

        previewLayoutParams = null;
        isPreviewEnabled = false;
        delegate = new VideoPreviewListener(this);

        this.previewView = previewView;
        surfaceHolder = this.previewView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        this.placeholderView = mPreviewPlaceholder;
        this.activity = activity;
        videoRenderer = mediaCallManager;

        isPreviewEnabled = DeviceDetector.getDeviceIndex() == 36;

        surfaceHolder.addCallback(this);
    }


    public final void init() {
        LogManager.logger.debug("VideoPreviewHelper:init");
        // A device outside preview mode stays out, and one inside keeps it only during a
        // conference; for example, device 36 in a one-to-one call ends up false.
        isPreviewEnabled &= isInConference;

        if (isPreviewEnabled) {
            previewView.setVisibility(View.GONE);
        }
        else {
            // Outside preview mode the surface is shown and raised at once, so surfaceCreated can
            // register it with the call.
            previewView.setVisibility(View.VISIBLE);
            previewView.bringToFront();
        }
    }

    public final void release() {
        LogManager.logger.debug("VideoPreviewHelper:release");
        // After this, the holder no longer reports create, change or destroy events to this
        // helper, so the VideoCall registration is no longer updated from here.
        surfaceHolder.removeCallback(this);
    }

    /**
     * Hides the preview when pausing
     */
    public final void onPause() {
        LogManager.logger.debug("VideoPreviewHelper:onPause");
        // Only preview mode hides the view; otherwise the surface stays visible across a pause.
        if (isPreviewEnabled) {
            previewView.setVisibility(View.GONE);
        }
    }

    public final void setIsInPortrait(boolean mIsInPortrait) {
        LogManager.logger.debug("VideoPreviewHelper:setIsInPortrait " + mIsInPortrait);
        this.isInPortrait = mIsInPortrait;
    }

    public final void setIsInConference(boolean mIsInConference) {
        LogManager.logger.debug("VideoPreviewHelper:setIsInConference " + mIsInConference);
        this.isInConference = mIsInConference;
    }

    public final VideoTransformListener getDelegate() {
        return delegate;
    }

    /**
     * VideoPreview callback when the surface size changes
     */
    @Override
	public final void surfaceChanged(SurfaceHolder surfaceHolder, int mediaFormat, int surfaceWidth, int surfaceHeight) {
        LogManager.logger.debug("VideoPreviewHelper:surfaceChanged");
        // Registration waits until the surface reaches the exact size set in
        // computeConferencePreview, for example 320 by 240, so changes at any other size are
        // skipped.
        if (isPreviewEnabled && previewLayoutParams != null && surfaceWidth == previewLayoutParams.width
                && surfaceHeight == previewLayoutParams.height) {
            videoRenderer.registerVideoPreview(surfaceHolder, activity);
        }
    }

    /**
     * VideoPreview callback when the surface holder is created
     */
    @Override
	public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        LogManager.logger.debug("VideoPreviewHelper:surfaceCreated");
        // In preview mode, registration is deferred to surfaceChanged.
        if (!isPreviewEnabled) {
            videoRenderer.registerVideoPreview(surfaceHolder, activity);
        }
    }

	@Override
	public final void surfaceDestroyed(SurfaceHolder surfaceholder) {
        LogManager.logger.debug("VideoPreviewHelper:surfaceDestroyed");
        videoRenderer.registerVideoPreview(null, null);
	}


    public final void setPreviewListener(LayoutListener mListener) {
        previewListener = mListener;
    }

    /**
     * Sizes the preview to half of the scaled video rectangle and sets its right or bottom margin.
     *
     * @param mediaRect The scaled video rectangle
     * @param frameWidth The frame width
     * @param frameHeight The frame height
     */
    public final void computeConferencePreview(RectF mediaRect, int frameWidth, int frameHeight) {
        LogManager.logger.debug("VideoPreviewHelper:computeConferencePreview mIsInPortrait=" + isInPortrait);
        LogManager.logger.debug("VideoPreviewHelper:computeConferencePreview scaledRect=" + mediaRect.toString() + " width=" + mediaRect.width() + " height=" + mediaRect.height());

        // Half of the scaled rectangle, rounded to whole pixels: a 640 by 480 rectangle gives 320
        // by 240.
        RectF previewRectF = new RectF(0, 0, mediaRect.width() / 2, mediaRect.height() / 2);
        Rect previewRect = new Rect();
        previewRectF.round(previewRect);

        LogManager.logger.debug("VideoPreviewHelper:computeConferencePreview previewRect=" + previewRect.toString());

        int previewWidth = 0;
        int previewHeight = 0;
        int rgtMargin = 0;
        int btmMargin = 0;

        if (!isInPortrait) {
            previewWidth = previewRect.width();
            previewHeight = previewRect.height();
            // Landscape keeps width and height, and the right margin is half the horizontal gap; a
            // frame width of 800 gives (800 - 640) / 2 = 80.
            rgtMargin = frameWidth - (int) mediaRect.width();
            rgtMargin /= 2;
        }
        else {
            // Portrait swaps the size to 240 by 320, and the bottom margin sets the frame height
            // against the rectangle's width, e.g. (800 - 640) / 2 = 80; integer division truncates
            // toward zero.
            previewWidth = previewRect.height();
            previewHeight = previewRect.width();
            btmMargin = frameHeight - (int) mediaRect.width();
            btmMargin /= 2;
        }

        LogManager.logger.debug("VideoPreviewHelper:computeConferencePreview rgtMargin=" + rgtMargin + " btmMargin=" + btmMargin);

        // The parent's params are edited in place and must be FrameLayout.LayoutParams, so the
        // parent has to sit in a FrameLayout; they are kept for the size check in surfaceChanged.
        previewLayoutParams = (FrameLayout.LayoutParams) ((FrameLayout) previewView.getParent()).getLayoutParams();
        previewLayoutParams.width = previewWidth;
        previewLayoutParams.height = previewHeight;
        previewLayoutParams.setMargins(0, 0, rgtMargin, btmMargin);

        LogManager.logger.debug("VideoPreviewHelper:setVideoConferenceLayout");
        if (previewView == null) {
            LogManager.logger.error("VideoPreviewHelper:setVideoConferenceLayout mPreviewView is null");
        }
        else if (previewLayoutParams == null) {
            LogManager.logger.error("VideoPreviewHelper:setVideoConferenceLayout mPreviewLayoutParams is null");
        }
        else {
            ((FrameLayout) previewView.getParent()).setLayoutParams(previewLayoutParams);
            // Raising the view puts it in front of its siblings, and the placeholder is hidden in
            // its place.
            previewView.setVisibility(View.VISIBLE);
            previewView.bringToFront();
            if (placeholderView != null) {
                placeholderView.setVisibility(View.GONE);
            }
        }

        if (previewListener != null) {
            Rect scaledRect = new Rect();
            mediaRect.round(scaledRect);
            Rect previewRect2 = new Rect(0, 0, previewWidth, previewHeight);
            // Only the margin of the current orientation is non-zero
            previewListener.onFrameLayout(previewRect2, isInPortrait ? btmMargin : rgtMargin, isInPortrait);
        }
    }    
}
