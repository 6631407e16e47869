package com.teltelin.ui.gl;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * A drawable resource with a fixed size, known before it is drawn: as a background it sets the
 * size of its widget.
 */
public final class GLResourceImage extends GLImage
{
	public GLResourceImage(Context context, int resId)
	{
		super(context, resId);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		setSize(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
	}
	
	public final int getWidth()
	{
		return this.width;
	}
	
	public final int getHeight()
	{
		return this.height;
	}
	
	public final void draw(GLRootView root, int x, int y)
	{
		draw(root, x, y, this.width, this.height);
	}
}
