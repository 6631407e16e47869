/*
 * Backs a fixed-size texture with a bitmap that subclasses paint through an Android Canvas
 * whenever the texture asks for its bitmap. The bitmap is freed when the texture releases it.
 */
package com.teltelin.ui.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;

// Allows to draw with an Android's Canvas onto an OpenGL texture
abstract class GLCanvasView extends GLTexture
{
	private Canvas canvas;
	
	public GLCanvasView(int width, int height)
	{
		setSize(width, height);
	}
	
	@Override
	protected final Bitmap createBitmap()
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		drawOnCanvas(canvas);
		return bitmap;
	}
	
	@Override
	protected final void recycle(Bitmap bitmap)
	{
		bitmap.recycle();
	}
	
	protected abstract void drawOnCanvas(Canvas canvas);
}
