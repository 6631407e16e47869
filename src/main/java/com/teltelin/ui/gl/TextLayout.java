package com.teltelin.ui.gl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * A text drawn with a Canvas into a texture. layout() fits it to a width, wrapping it over
 * several lines or, when asked to, cutting a single line short with an ellipsis; the texture is
 * made again only when that changes the text's shape.
 */
final class TextLayout extends GLCanvasView
{
	private final String text;
	private final TextPaint paint;
	private StaticLayout layout;
	private int layoutWidth = -1;
	private boolean layoutWrap;
	private boolean layoutTruncate;
	
	static TextLayout create(String text, float textPixelSize, int color, boolean bold, boolean wrap)
	{
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textPixelSize);
		paint.setColor(color);
		
		if (bold)
		{
			paint.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		return new TextLayout(text, paint);
	}
	
	private TextLayout(String text, TextPaint paint)
	{
		super(0, 0);
		this.text = text;
		this.paint = paint;
		layout(0, 0, false, false);
	}
	
	/**
	 * A width of zero or less gives the text's natural single-line size.
	 */
	final void layout(int width, int height, boolean wrap, boolean truncate)
	{
		if (width == this.layoutWidth && wrap == this.layoutWrap && truncate == this.layoutTruncate && this.layout != null)
		{
			return;
		}
		
		this.layoutWidth = width;
		this.layoutWrap = wrap;
		this.layoutTruncate = truncate;
		int naturalWidth = (int) Math.ceil(this.paint.measureText(this.text));
		CharSequence line = this.text;
		int layoutWidth = naturalWidth;
		
		if (width > 0 && naturalWidth > width)
		{
			if (wrap)
			{
				layoutWidth = width;
			}
			else if (truncate)
			{
				line = TextUtils.ellipsize(this.text, this.paint, width, TextUtils.TruncateAt.END);
				layoutWidth = width;
			}
		}
		
		this.layout = new StaticLayout(line, this.paint, Math.max(layoutWidth, 1), android.text.Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
		int lineWidth = 0;
		
		for (int i = 0; i < this.layout.getLineCount(); ++ i)
		{
			lineWidth = Math.max(lineWidth, (int) Math.ceil(this.layout.getLineWidth(i)));
		}
		
		setSize(Math.max(lineWidth, 1), Math.max(this.layout.getHeight(), 1));
		invalidateContent();
	}
	
	final int getWidth()
	{
		return this.width;
	}
	
	final int getHeight()
	{
		return this.height;
	}
	
	final void draw(GLRootView root, int x, int y)
	{
		draw(root, x, y, this.width, this.height);
	}
	
	/**
	 * Frees the texture; the text is drawn into a new one when it is shown again.
	 */
	final void recycle()
	{
		recycleTexture();
	}
	
	@Override
	protected final void drawOnCanvas(Canvas canvas)
	{
		this.layout.draw(canvas);
	}
}
