/*
 * Supplies GLTexture with bitmaps decoded from a drawable resource, which GLTexture frees after
 * each upload.
 */
package com.teltelin.ui.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A drawable resource as a texture.
 */
public class GLImage extends GLTexture
{
	private final Context context;
	private final int resId;
	
	public GLImage(Context context, int resId)
	{
		this.context = context;
		this.resId = resId;
	}
	
	@Override
	protected final Bitmap createBitmap()
	{
		// This decodes afresh on each upload, because the previous bitmap was recycled.
		return BitmapFactory.decodeResource(this.context.getResources(), this.resId);
	}
	
	@Override
	protected final void recycle(Bitmap bitmap)
	{
		bitmap.recycle();
	}
}
