/*
 * Recomputes the conference self-preview each time the video transform changes; outside a
 * conference it only logs.
 */
package com.teltelin.ui;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.teltelin.logging.LogManager;

final /* package */ class VideoPreviewListener implements VideoTransformListener {

    private VideoPreviewHelper helper;

    /* package */VideoPreviewListener(VideoPreviewHelper videoPreviewHelper) {
        helper = videoPreviewHelper;
    }

    @Override
    public final void onTransformChanged(Matrix transform, int viewWidth, int viewHeight) {
        LogManager.logger.debug("VideoPreviewHelper.VideoListener " + helper.isInConference);
        if (helper.isInConference) {
            // A fixed 192x144 rectangle is mapped through the transform, so dst is where that area
            // lands in view coordinates; e.g. a plain 2x scale gives 384x288.
            Rect preview = new Rect(0, 0, 192, 144);
            RectF src = new RectF(preview);
            RectF dst = new RectF();
            transform.mapRect(dst, src);
            // The mapped rectangle and the view size go to the helper to place the preview.
            helper.computeConferencePreview(dst, viewWidth, viewHeight);
        }
    }
}
