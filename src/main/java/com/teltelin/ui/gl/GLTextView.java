/*
 * Holds a piece of text as a TextLayout, and measures and draws it inside fixed side paddings and
 * adjustable top and bottom paddings. Changing the text, size or color rebuilds the layout.
 * Measuring and rendering each re-run the layout step against the current bounds before using it.
 * An image background that is not a GLImageBackground overrides the text-based size.
 */
package com.teltelin.ui.gl;

import android.content.Context;
import android.view.View;

import com.teltelin.logging.LogManager;

import javax.microedition.khronos.opengles.GL11;

public class GLTextView extends GLWidget
{
	protected TextLayout layout;
	protected CharSequence text;
	protected int paddingLeft;
	protected int paddingTop;
	protected int paddingRight;
	protected int paddingBottom;
	protected Alignment alignment;
	private float textSize;
	/**
	 * Derived from textSize through GLRootView.toPixels each time the text is set.
	 */
	private float textPixelSize;	// The size in pixels
	private int color;
	private boolean wrapText = false;
	private boolean bold = false;
	
	public GLTextView(Context context, CharSequence text)
	{
		// Defaults are tag 0, size 18, color -1, regular weight, no wrapping and centered.
		this(context, 0, text, 18, -1, false, false, Alignment.CENTER);
	}
	
	public GLTextView(Context context, int tag, CharSequence text, float textSize, int color, boolean bold)
	{
		this(context, tag, text, textSize, color, bold, true, Alignment.CENTER);
	}
	
	public GLTextView(Context context, int tag, CharSequence text, float textSize, int color, boolean bold, boolean wrapText, Alignment alignment)
	{
		super(context, tag);
		this.wrapText = wrapText;
		this.bold = bold;
		this.alignment = alignment;
		setVerticalPadding(4, 4);
		setText(text, textSize, color);
	}
	
	public final void setAlignment(Alignment alignment)
	{
		this.alignment = alignment;
		invalidate();
	}
	
	public final String getText()
	{
		return this.text != null ? this.text.toString() : "";
	}
	
	public final  void setText(CharSequence text, float textPointSize, int color)
	{
		this.text = text;
		this.color = color;
		this.textSize = textPointSize;
		this.textPixelSize = GLRootView.toPixels(context, textPointSize);
		String textString;
		
		if (text != null)
		{
			textString = text.toString();
			setVisibility(View.VISIBLE);
		}
		else
		{
			// a single space stands in for the missing text
			textString = " ";
			// Null text hides the view rather than showing an empty box.
			setVisibility(1);
		}
		
		this.layout = TextLayout.create(textString, this.textPixelSize, color, this.bold, wrapText);
		invalidate();
	}
	
	public final void setVerticalPadding(int top, int bottom)
	{
		// Side paddings are always 4 units converted to pixels; only the top and bottom come from
		// the arguments.
		this.paddingLeft = GLRootView.toPixels(context, 4);
		this.paddingTop = GLRootView.toPixels(context, top);
		this.paddingRight = GLRootView.toPixels(context, 4);
		this.paddingBottom = GLRootView.toPixels(context, bottom);
		invalidate();
	}
	
	public final void recycle()
	{
		this.layout.recycle();
	}
	
	@Override
	protected void onMeasure(int widthSpec, int heightSpec)
	{
		int width = View.MeasureSpec.getSize(widthSpec);
		int height = View.MeasureSpec.getSize(heightSpec);
		int widthMode = View.MeasureSpec.getMode(widthSpec);
		int heightMode = View.MeasureSpec.getMode(heightSpec);
		int minimumWidth;
		int minimumHeight;
		
		if (this.background != null && !(this.background instanceof GLImageBackground))
		{
			minimumWidth = ((GLResourceImage) this.background).getWidth();
			minimumHeight = ((GLResourceImage) this.background).getHeight();
		}
		else
		{
			// With no background, or with a GLImageBackground, the minimum is the text size plus
			// paddings. An 80 by 20 layout with 4-pixel paddings on all sides needs 88 by 28.
			minimumWidth = this.layout.getWidth() + paddingLeft + paddingRight;
			minimumHeight = this.layout.getHeight() + paddingTop + paddingBottom;
		}
		
		// The spec size acts only as an upper limit: a 300-pixel spec with an 88-pixel minimum
		// measures 88 wide.
		if (minimumWidth < width)
		{
			width = minimumWidth;
		}
		
		int boundingWidth = width;
		int boundingHeight = height;
		
		// With a positive width and height, the text is laid out inside them with wrapText passed
		// along. The height then follows the laid-out text, or the background image.
		if (boundingWidth > 0 && boundingHeight > 0)
		{
			this.layout.layout(boundingWidth - paddingLeft - paddingRight, boundingHeight - paddingTop - paddingBottom, wrapText, false);
			
			if (this.background != null && !(this.background instanceof GLImageBackground))
			{
				height = ((GLResourceImage) this.background).getHeight();
			}
			else
			{
				height = this.layout.getHeight() + paddingTop + paddingBottom;
			}
		}
		else
		{
			// A zero spec size falls back to the minimum computed above. The height is read again
			// after laying out in it.
			width = minimumWidth;
			height = minimumHeight;
			this.layout.layout(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom, wrapText, false);
			height = this.layout.getHeight() + paddingTop + paddingBottom;
		}
		
		new LayoutMeasure(this).setSize(width, height).apply(widthSpec, heightSpec);
	}
	
	@Override
	protected void render(GLRootView root, GL11 gl)
	{
		// The inherited render runs first, so the text draws over the background.
		super.render(root, gl);
		int width = getWidth() - paddingLeft - paddingRight;
		int height = getHeight() - paddingBottom - paddingTop;
		
		if (width > 0 && height > 0)
		{
			if (this.layout != null)
			{
				// Laid out again at draw time because the final bounds may differ from the
				// measured ones.
				this.layout.layout(width, height, wrapText, true);
				
				int x = paddingLeft;
				
				if (this.alignment.equals(Alignment.CENTER))
				{
					// Center the layout in its bounds
					x = (int) ((getWidth() - paddingRight - this.layout.getWidth()) / 2f + 0.5f + paddingLeft);
				}
				
				// Vertical centering rounds to the nearest pixel by adding 0.5 before truncating.
				int y = (int) ((getHeight() - paddingBottom - this.layout.getHeight()) / 2f + 0.5f + paddingTop);
				this.layout.draw(root, x, y);
			}
		}
		else
		{
			LogManager.logger.error("GLTextView:render - invalid render size: " + width + "x" + height + " ['" + this.text + "']");
		}
	}
}
