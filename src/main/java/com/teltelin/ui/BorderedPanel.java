/*
 * A LinearLayout that draws a rectangular border around its children, taking the border colour and
 * stroke width from the unprefixed XML attributes "borderColor" and "strokeWidth". The constructor
 * reads both attributes once and builds the paints, and dispatchDraw strokes the outline on every
 * draw before the children are painted.
 */
package com.teltelin.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BorderedPanel extends LinearLayout 
{
		private Paint 		fillPaint;
		private Paint 		borderPaint;
		private int 		borderColor 		= Color.rgb(255, 0, 0);
		private float		strokeWidth			= 1;

		
		public BorderedPanel(Context context, AttributeSet attrs) 
		{
			super(context, attrs);
			
			// The attribute is looked up with a null namespace, so only an unprefixed borderColor
			// is found. When it is missing or empty the colour falls back to black, which replaces
			// the red field default. Color.parseColor throws IllegalArgumentException for a string
			// it cannot parse.
			String borderColorStr = attrs.getAttributeValue(null, "borderColor");
			
			if (borderColorStr == null || borderColorStr.length() == 0)
			{
				borderColorStr = "#000000";
			}
			
			borderColor = Color.parseColor(borderColorStr);
			
			String strokeWidthStr = attrs.getAttributeValue(null, "strokeWidth");
			
			if (strokeWidthStr == null || strokeWidthStr.length() == 0)
			{
				strokeWidth	= 1;
			}
			else
			{
				// Float.parseFloat throws NumberFormatException for a malformed value. A missing
				// or empty attribute keeps a width of 1.
				strokeWidth = Float.parseFloat(strokeWidthStr);
			}
			
			fillPaint = new Paint();
			fillPaint.setARGB(225, 75, 75, 75);
			fillPaint.setAntiAlias(true);
			borderPaint = new Paint();
			borderPaint.setColor(borderColor);
			borderPaint.setAntiAlias(true);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(strokeWidth);
			
		}

		@Override
		protected void dispatchDraw(Canvas canvas) 
		{			
			// The border is drawn before the children, so the children paint over it. Radii of 0
			// give square corners. The stroke is centred on the view's edges, so the outer half of
			// it falls outside the view bounds.
			RectF rec = new RectF();
			rec.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
			canvas.drawRoundRect(rec, 0, 0, borderPaint);			
			super.dispatchDraw(canvas);
		}
	}
