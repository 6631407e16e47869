package com.teltelin.ui.gl;

import android.content.Context;

import javax.microedition.khronos.opengles.GL11;

/**
 * A view with a background image. The background is the image at rest; the frame is the image
 * drawn now behind the content (the background, or for example a pressed state).
 */
public class GLWidget extends GLView
{
	protected final Context context;
	protected GLImage background;
	protected GLImage frame;
	
	public GLWidget(Context context, int backgroundResId)
	{
		this.context = context;
		
		if (backgroundResId != 0)
		{
			setBackgroundResource(backgroundResId);
		}
	}
	
	public final void setBackground(GLImage image)
	{
		this.frame = image;
		invalidate();
	}
	
	/**
	 * A fixed-size background, which sets the widget's size.
	 */
	public final void setBackgroundResource(int resId)
	{
		this.background = resId == 0 ? null : new GLResourceImage(this.context, resId);
		setBackground(this.background);
	}
	
	/**
	 * A background that the widget stretches over its own size.
	 */
	public final void setBackgroundImage(GLImage image)
	{
		this.background = image;
		setBackground(image);
	}
	
	@Override
	protected void onMeasure(int widthSpec, int heightSpec)
	{
		int width = 0;
		int height = 0;
		
		if (this.background instanceof GLResourceImage)
		{
			width = ((GLResourceImage) this.background).getWidth();
			height = ((GLResourceImage) this.background).getHeight();
		}
		
		new LayoutMeasure(this).setSize(width, height).apply(widthSpec, heightSpec);
	}
	
	@Override
	protected void render(GLRootView root, GL11 gl)
	{
		if (this.frame != null)
		{
			this.frame.draw(root, 0, 0, getWidth(), getHeight());
		}
		
		super.render(root, gl);
	}
}
