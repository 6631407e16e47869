package com.teltelin.ui.gl;

import android.content.Context;

/**
 * A drawable resource that is stretched over whatever size its widget takes, so it does not set
 * that size.
 */
public final class GLImageBackground extends GLImage
{
	public GLImageBackground(Context context, int resId)
	{
		super(context, resId);
	}
}
