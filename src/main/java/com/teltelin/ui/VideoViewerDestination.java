/*
 * Video sink that draws the raw frames of a video call onto a SurfaceView. The surface callbacks
 * drive its life cycle: surfaceCreated registers it with the call, surfaceChanged computes the fit
 * transform and turns drawing on, and surfaceDestroyed detaches it. handle is called with each
 * frame as a MediaData. It copies the RGB_565 payload into a reused bitmap, draws it rotated or
 * scaled according to orientation and video type, and reports changes in the frame flags to an
 * optional listener.
 */
package com.teltelin.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

import com.teltelin.LogSettings;
import com.teltelin.VideoMode;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.ForwardingSink;
import com.teltelin.media2.MediaData;
import com.teltelin.media2.VideoCall;
import com.teltelin.video.VideoType;
import com.teltelin.video.VideoUtils;

/**
 * Renders raw frames of a video source onto a SurfaceView.
 */
public final class VideoViewerDestination extends ForwardingSink implements SurfaceHolder.Callback
{
    /***
     * Used to render the image to the Bitmaps
     */
    private Bitmap frameBitmap;
    /***
     * Used to paint the image bitmap on the SurfaceView;
     */
    private BitmapDrawable frameDrawable = null;
    /** Surface we're drawing on */
    private SurfaceView surfaceView;
    /**
     * Taken from the view once in the constructor; every frame's lockCanvas and
     * unlockCanvasAndPost go through it.
     */
    private SurfaceHolder surfaceHolder;
    /** Whether the view is in portrait or landscape */
    private boolean isInPortrait;
    /** Video source we're rendering for */
    private VideoCall videoSource;
    /** Optional transform that maps the frame sized bitmap to the proper size */
    private Matrix frameTransform;
    /** Paints for text drawing, if debug logging is enabled */
    private TextPaint textPaint = new TextPaint();
    /**
     * Fill paint for the debug overlay's background box; it is white after configurePaints.
     */
    private Paint rectPaint = new Paint();
    /**
     * True from surfaceCreated until surfaceDestroyed; frames are drawn only while it is set.
     */
    private boolean surfaceReady = false;
    /**
     * Set by surfaceChanged and cleared by stop, so frames that arrive before the first
     * surfaceChanged are dropped.
     */
    private boolean running = false;
    /** Listens to changes in the video call transform required to draw the frame, if any*/
    private VideoTransformListener transformListener;
    /** Video quality set for the session */
    private VideoMode videoQuality;
    /** Listener notified when the frame flags change */
    private FrameFlagListener frameListener;
    /** The flags of the previous frame */
    private byte lastFrameFlags=0;

    /**
     * Construct a new video viewer for a specific video source
     */
    public VideoViewerDestination(SurfaceView _surface, VideoCall videoProducer)
    {
        LogManager.logger.debug("VideoViewerDestination:VideoViewerDestination ");
        this.surfaceView = _surface;
        surfaceHolder = surfaceView.getHolder();
        this.videoSource = videoProducer;
        // With the callback registered here, drawing cannot start until the surface has been
        // created and sized.
        surfaceHolder.addCallback(this);
        // Quality is read only once, so a later change to the session quality does not change
        // filtering for this viewer.
        videoQuality = VideoUtils.getSessionQuality();
    }
    /**
     * True if the photo viewer is in portrait orientation. This affects the required translation
     * @param in
     */
    public final void setIsInPortrait(boolean in)
    {
        LogManager.logger.debug("VideoViewerDestination:setIsInPortrait " + in);
        // Read by surfaceChanged and by handle, so it must be set before the surface is sized for
        // the transform to reflect it.
        isInPortrait = in;
    }

    public final void setTransformListener(VideoTransformListener transformListener)
    {
        this.transformListener = transformListener;
    }

    public final void setFrameListener(FrameFlagListener frameListener)
    {
        this.frameListener = frameListener;
    }

    public final void stop()
    {
        LogManager.logger.debug("VideoViewerDestination:stop");
        // Frames are dropped from now on, but the sink stays attached to the video source; a later
        // surfaceChanged turns drawing back on.
        running = false;
    }

    public final void release()
    {
        LogManager.logger.debug("VideoViewerDestination:stop");
        // Only stops surface callbacks; it does not remove this sink from the video source.
        surfaceHolder.removeCallback(this);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder)
    {
        // Stop drawing and detach from the video source
        surfaceReady = false;
        // Detaching stops the call from delivering frames to a surface that can no longer be
        // locked.
        videoSource.removeDestination(this);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder)
    {
        surfaceReady = true;
        // Frames can arrive from this point, but handle ignores them until surfaceChanged sets
        // running.
        videoSource.addDestination(this);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        LogManager.logger.debug("VideoViewerDestination:computeTransformMatrix mIsInPortrait=" + isInPortrait);
        // Zero dimensions skip the transform, so the previous transform, or null, stays in use.
        if (width != 0 && height != 0)
        {
            // The source rectangle is a fixed 192x144 frame, not the live source dimensions.
            Rect srcIntRect = new Rect(0, 0, 192, 144);
            RectF srcRect = new RectF(srcIntRect);
            RectF dstRect;
            if (!isInPortrait)
            {
                dstRect = new RectF(0, 0, width, height);
            }
            else
            {
                // In portrait the target swaps width and height and lies above the origin, which
                // is the visible area of a canvas rotated by 90 degrees.
                dstRect = new RectF(0, -width, height, 0);

            }
            LogManager.logger.debug("VideoViewerDestination:computeTransformMatrix srcRect=" + srcRect.toString() + " dstRect=" + dstRect.toString());
            frameTransform = new Matrix();
            // CENTER scales uniformly by the smaller ratio and centres the result: an 800x480
            // surface gives scale min(800/192, 480/144) = 3.33, a 640x480 image placed 80 px from
            // the left.
            boolean ret = frameTransform.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);
            LogManager.logger.debug("VideoViewerDestination:computeTransformMatrix  setRectToRect returned " + ret + " Matrix="+frameTransform.toString());
            // The listener receives the new transform and the surface size on every non-zero size
            // change.
            if(transformListener!=null)transformListener.onTransformChanged(frameTransform, width, height);
        }
        else
        {
            LogManager.logger.debug("VideoViewerDestination:computeTransformMatrix zero VideoFrame dimensions");
        }
        LogManager.logger.debug("VideoViewerDestination:start");
        // Drawing is turned on even when the size was zero.
        running = true;
    }

    @Override
    protected final void handle (Object val)
    {
        // A value that is not MediaData fails this cast.
        MediaData data = (MediaData)val;
        // Last-chunk frames are never drawn, and neither are frames that arrive while stopped or
        // without a ready surface; the flag check below is skipped for all of them.
        if ( running &&
        !data.isLastChunk() &&
                surfaceHolder != null && surfaceReady )
        {
            Canvas canvas = surfaceHolder.lockCanvas();
            if ( canvas == null )
            {
                LogManager.logger.error("VideoViewerDestination:internalProcessData Canvas Is null - aborting image draw");
                // Returning here also skips the frame-flag check for this frame.
                return;
            }
            try
            {
            // The bitmap is reused across frames and rebuilt only when the source size changes.
            if (frameBitmap == null || frameBitmap.getWidth() != videoSource.getWidth() ||
                    frameBitmap.getHeight() != videoSource.getHeight()) {
                frameBitmap = Bitmap.createBitmap(videoSource.getWidth(), videoSource.getHeight(), Bitmap.Config.RGB_565);
            }
            // The payload is read as RGB_565 at 2 bytes per pixel, so a 192x144 frame needs at
            // least 55,296 bytes; copyPixelsFromBuffer throws if the buffer is shorter.
            ByteBuffer buffer = ByteBuffer.wrap(data.getPayload());
            frameBitmap.copyPixelsFromBuffer(buffer);
            Rect canvasRect = canvas.getClipBounds();
            if (!isInPortrait)
            {
                if(videoSource.getVideoType()==VideoType.OLD_VIDEO)
                {
                    // In landscape, old-format video is rotated by 270 degrees, and the clip
                    // bounds are read again in the rotated coordinates.
                    canvas.rotate(270);
                    canvasRect = canvas.getClipBounds();
                    // Adjust the bounds so the frame keeps its aspect ratio
                    int height = canvasRect.height();
                    // The height becomes the width times the frame's aspect ratio, and the result
                    // is then centred: a 480x800 rect with top 0 and a 192x144 bitmap gives bottom
                    // 360, then top (800-360)/2 = 220 and bottom 580.
                    canvasRect.bottom = canvasRect.top +
                            ((int)((double)canvasRect.width() / ((double)frameBitmap.getWidth()) * (double)(frameBitmap.getHeight())));
                    canvasRect.top = (height - canvasRect.bottom)/2;
                    canvasRect.bottom = canvasRect.bottom + canvasRect.top;
                }
            }
            else
            {
                if(videoSource.getVideoType()==VideoType.NEW_VIDEO)
                {
                    // Matches the rotated destination rectangle that surfaceChanged builds for
                    // portrait.
                    canvas.rotate(90);
                    canvasRect = canvas.getClipBounds();
                }
                else
                {
                    // The same aspect fit as the landscape old-format case, applied to the
                    // unrotated clip bounds.
                    int height = canvasRect.height();
                    canvasRect.bottom = canvasRect.top +
                            ((int)((double)canvasRect.width() / ((double)frameBitmap.getWidth()) * (double)(frameBitmap.getHeight())));
                    canvasRect.top = (height - canvasRect.bottom)/2;
                    canvasRect.bottom = canvasRect.bottom + canvasRect.top;
                }
            }
            // A new drawable wraps the bitmap for each frame, so filtering is set again every
            // time.
            frameDrawable = new BitmapDrawable(frameBitmap);
            if (videoQuality == VideoMode.VIDEO_HIGH_QUALITY)
            {
                // Filtering smooths scaled pixels at some drawing cost and is used only in
                // high-quality sessions.
                frameDrawable.setFilterBitmap(true);
            }
            if (videoSource.getVideoType()==VideoType.NEW_VIDEO)
            {
                if (frameTransform == null)
                {
                    // Without a transform this new-format frame is not drawn at all, though the
                    // canvas is still posted.
                    LogManager.logger.warn("VideoViewerDestination:internalProcessData mFrameTransform is null!");
                }
                else
                {
                    // Draw the frame through the computed transform
                    frameDrawable.setBounds(0,0,frameBitmap.getWidth(), frameBitmap.getHeight());
                    // save and restore keep the transform off the debug overlay drawn next; the
                    // rotations applied above stay in effect.
                    canvas.save();
                    canvas.concat(frameTransform);
                    frameDrawable.draw(canvas);
                    canvas.restore();
                }
            }
            else
            {
                // Other video types are stretched into the computed canvas rectangle.
                frameDrawable.setBounds(canvasRect);
                frameDrawable.draw(canvas);
            }
            if (LogSettings.loggingEnabled)
            {
                // In portrait the overlay follows the clip rectangle; in landscape it uses fixed
                // canvas coordinates. Bitrates are shown divided by 1000.
                if (isInPortrait)
                {
                    canvas.drawRect(canvasRect.left + 15f, canvasRect.top + 15f, canvasRect.left + 97f, canvasRect.top + 80, rectPaint);
                    canvas.drawText(String.valueOf(LogSettings.videoBitrate / 1000), canvasRect.left + 20, canvasRect.top + 20, textPaint);
                    canvas.drawText(String.valueOf(LogSettings.receivedBitrate / 1000), canvasRect.left + 20, canvasRect.top + 35, textPaint);
                    canvas.drawText(String.valueOf(LogSettings.sentFrameRate), canvasRect.left + 20, canvasRect.top + 50, textPaint);
                    canvas.drawText(LogSettings.deviceName, canvasRect.left + 20, canvasRect.top + 65, textPaint);
                }
                else
                {
                    canvas.drawRect(48f, 5f, 130f, 70f, rectPaint);
                    canvas.drawText(String.valueOf(LogSettings.videoBitrate / 1000), 50f, 20f, textPaint);
                    canvas.drawText(String.valueOf(LogSettings.receivedBitrate / 1000), 50f, 35f, textPaint);
                    canvas.drawText(String.valueOf(LogSettings.sentFrameRate), 50f, 50f, textPaint);
                    canvas.drawText(LogSettings.deviceName, 50f, 65f, textPaint);
                }
            }
            }
            finally
            {
                // Posting in finally releases the lock even if drawing throws, because a surface
                // that stays locked cannot be locked again.
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
            // Flags are compared after posting, and the listener gets both the new and the
            // previous value; the stored value starts at 0, so a first frame with flags 0 reports
            // nothing.
            byte flags = data.getFlags();
            if(flags!=lastFrameFlags)
            {
                if(frameListener!=null)
                {
                    frameListener.onValues(flags, lastFrameFlags);
                }
                // Updated even when there is no listener, so a listener set later only hears about
                // later changes.
                lastFrameFlags = flags;
            }
        }
    }
    
    /** Sets up the paints used for the debug overlay */
    public final void configurePaints()
    {
        // Until this is called, both paints keep their defaults, so the debug overlay does not get
        // these colours or this text size.
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(14f);
        rectPaint.setColor(Color.WHITE);        
    }
}
