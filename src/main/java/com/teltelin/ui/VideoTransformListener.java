package com.teltelin.ui;

import android.graphics.Matrix;

/**
 * Callback interface for video transform changes.
 */
public interface VideoTransformListener {

    /**
     * Notifies the listener that the transform matrix has changed.
     *
     * @param transform Video view transform matrix
     * @param width width in pixels of the rendering surface
     * @param height height in pixels of the rendering surface
     */
    void onTransformChanged(Matrix transform, int width, int height);
}
