/*
 * Draws a tappable GL text view with an optional icon, and swaps in a pressed background image
 * while a finger is down. It handles every touch itself instead of passing it to children: a press
 * shows the pressed image, and only the release is passed to the inherited handler. Measuring and
 * rendering both place the icon first and then the text, left to right. Both use static spacing
 * values that every button shares.
 */
package com.teltelin.ui.gl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;

import com.teltelin.logging.LogManager;

import javax.microedition.khronos.opengles.GL11;

public final class GLButton extends GLTextView
{
	/**
	 * Shared by all buttons and filled in once, from the first button's context, while minWidth is
	 * still negative.
	 */
	private static int iconSpacing;
	/**
	 * Stays negative until the first constructor converts it. It is the text start offset when
	 * there is no icon, and also part of the measured width.
	 */
	private static int minWidth = -1;
	private boolean enabled = true;
	private GLResourceImage icon;
	private GLImage pressedIcon;
	
	public GLButton(Context context, int tag, int iconResId, String text, float textSize, int color, boolean bold)
	{
		super(context, 0, text, textSize, color, bold, false, Alignment.CENTER);
		
		if (minWidth < 0)
		{
			minWidth = GLRootView.toPixels(context, 10);
			iconSpacing = GLRootView.toPixels(context, 16);
		}
		
		setTag(tag);
		this.icon = iconResId == 0 ? null : new GLResourceImage(context, iconResId);
		
		// Drops the vertical padding the parent constructor set, so the height comes from the text
		// or background alone.
		setVerticalPadding(0, 0);
	}
	
	public final void setPressedIcon(int pressedIconResId)
	{
		this.pressedIcon = pressedIconResId == 0 ? null : new GLResourceImage(context, pressedIconResId);
	}
	
	@Override
	protected final boolean dispatchTouchEvent(MotionEvent event)
	{
		// Skips GLView's child hit-testing, so this button's own handler sees every event.
		// Returning true on a press makes a GLView parent keep it as the touch target for the rest
		// of the gesture.
		return onTouchEvent(event);
	}
	
	@Override
	protected final boolean onTouchEvent(MotionEvent event)
	{
		if (enabled == false)
		{
			return false;
		}
		
		boolean result;
		
		switch (event.getAction())
		{
		// A press claims the gesture even without a pressed image, so the matching release is
		// still delivered here.
		case MotionEvent.ACTION_DOWN:
			if (this.pressedIcon != null)
			{
				setBackground(this.pressedIcon);
			}
			
			result = true;
			break;
			
		case MotionEvent.ACTION_UP:
			if (this.background != null)
			{
				setBackground(this.background);
			}
			
			// Only the release is passed to the inherited handler, so anything listening there
			// hears about lifts, not presses.
			result = super.onTouchEvent(event);
			break;
			
		default:
			result = false;
			break;
		}
		
		return result;
	}
	
	@Override
	protected final void onMeasure(int widthSpec, int heightSpec)
	{
		int width = View.MeasureSpec.getSize(widthSpec);
		int height = View.MeasureSpec.getSize(heightSpec);
		int widthMode = View.MeasureSpec.getMode(widthSpec);
		int heightMode = View.MeasureSpec.getMode(heightSpec);
		
		// A size is computed only in unspecified mode; otherwise the spec size is passed on as is.
		// For example, a 24-pixel icon, 16-pixel spacing, 100-pixel text and 4-pixel side paddings
		// give 24 + 16 + 100 + 4 + 4 = 148, raised to the background width if that is larger.
		if (widthMode == View.MeasureSpec.UNSPECIFIED)
		{
			int minimumWidth = 0;
			
			if (this.background != null)
			{
				minimumWidth = ((GLResourceImage) this.background).getWidth();
			}
			
			if (this.background == null || this.background instanceof GLImageBackground)
			{
				minimumWidth = Math.max((this.icon == null ? minWidth : this.icon.getWidth() + iconSpacing) + (this.layout.getWidth() + paddingLeft + paddingRight), minimumWidth);
			}
			
			width = minimumWidth;
		}
		
		if (heightMode == View.MeasureSpec.UNSPECIFIED)
		{
			int minimumHeight = 0;
			
			if (this.background != null)
			{
				minimumHeight = ((GLResourceImage) this.background).getHeight();
			}
			
			if (this.background == null || this.background instanceof GLImageBackground)
			{
				minimumHeight = Math.max((this.icon == null ? 0 : this.icon.getHeight()) + (this.layout.getHeight() + paddingTop + paddingBottom), minimumHeight);
			}
			
			height = minimumHeight;
		}
		
		new LayoutMeasure(this).setSize(width, height).apply(widthSpec, heightSpec);
	}
	
	@Override
	protected final void render(GLRootView root, GL11 gl)
	{
		int width = getWidth();
		int height = getHeight();
		
		if (width > 0 && height > 0)
		{
			Transformation transform = root.getTransformation();
			float alpha = transform.getAlpha();
			// Disabled buttons draw at 30 percent of the current opacity. The original alpha is
			// put back after drawing so that siblings are unaffected.
			float newAlpha = (enabled ? 1f : 0.3f) * alpha;
			transform.setAlpha(newAlpha);
			
			if (this.frame != null)
			{
				this.frame.draw(root, 0, 0, width, height);
			}
			
			int x;
			
			if (this.icon != null)
			{
				x = 0 + iconSpacing;
				this.icon.draw(root, x, (int) ((height - this.icon.getHeight()) / 2f + 0.5f));
				x += this.icon.getWidth();
			}
			else
			{
				x = 0 + minWidth;
			}
			
			x += paddingLeft;
			
			// Centering discards the icon offset. With width 200, right padding 4 and text 100, x
			// = (200 - 4 - 100) / 2 + 0.5, truncated to 48.
			if (this.alignment.equals(Alignment.CENTER))
			{
				x = (int) ((width - paddingRight - this.layout.getWidth()) / 2f + 0.5f);
			}
			
			// The text is laid out again each frame into whatever width remains to the right of x.
			this.layout.layout(width - x - paddingRight, height - paddingBottom - paddingTop, false, true);
			int y = (int) ((height - paddingBottom - this.layout.getHeight()) / 2f + 0.5f + paddingTop);
			this.layout.draw(root, x, y);
			
			transform.setAlpha(alpha);
		}
		else
		{
			LogManager.logger.error("GLButton:render - invalid render size: " + width + "x" + height + " ['" + this.text + "']");
		}
	}
}
