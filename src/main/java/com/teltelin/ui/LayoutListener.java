package com.teltelin.ui;

import android.graphics.Rect;

/**
 * Listens to frame layout events
 */
public interface LayoutListener
{
/**
 * Called when the frame is laid out
 * @param frame - new frame rectangle
 * @param heightInPixels - height in pixels
 * @param landscapeOrientation
 */
    void onFrameLayout(Rect frame, int heightInPixels, boolean landscapeOrientation);
}
