/*
 * Consulted by GLView.onTouchEvent; returning true marks the event as handled.
 */
package com.teltelin.ui.gl;

import android.view.MotionEvent;

public interface TouchListener
{
	boolean onTouch(GLView view, MotionEvent event);
}
