/*
 * Lays out and draws a panel built from child views. The title and text views are created up
 * front, and setButton puts buttons into fixed slots. The measure, bounds and render passes then
 * stack them top to bottom. onMeasure must run before onBoundsChanged, which places children by
 * their measured sizes and stores each button's rectangle for render to paint beneath it.
 */
package com.teltelin.ui.gl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import javax.microedition.khronos.opengles.GL11;

/**
 * A dialog drawn on the overlay: a title, a wrapped text and a row of up to three buttons (left,
 * center, right) on a dark translucent panel. It takes the width it is given.
 */
public final class GLDialog extends GLView
{
	/**
	 * In ARGB this is black at alpha 0xCC behind the whole dialog; the button color is white at
	 * alpha 0x40.
	 */
	private static final int PANEL_COLOR = 0xCC000000;
	private static final int BUTTON_COLOR = 0x40FFFFFF;
	private final Context context;
	private final String title;
	private final String text;
	private final GLTextView titleView;
	private final GLTextView textView;
	private final GLButton[] buttons = new GLButton[3];
	/**
	 * Button rectangles in dialog coordinates, filled by onBoundsChanged and read by render.
	 */
	private final Rect[] buttonBounds = { new Rect(), new Rect(), new Rect() };
	private final int spacing;
	
	public GLDialog(Context context, String title, String text)
	{
		this.context = context;
		this.title = title;
		this.text = text;
		this.spacing = GLRootView.toPixels(context, 8);
		// A null title or text hides its view.
		this.titleView = new GLTextView(context, 0, title, 18, Color.WHITE, true);
		this.textView = new GLTextView(context, 0, text, 16, Color.WHITE, false);
		addChild(this.titleView);
		addChild(this.textView);
	}
	
	public final String getTitle()
	{
		return this.title;
	}
	
	public final String getText()
	{
		return this.text;
	}
	
	/**
	 * The listener gets the button's touches; a later button for the same position replaces the
	 * earlier one.
	 */
	public final void setButton(ButtonPosition position, String label, TouchListener listener)
	{
		// Slots follow screen order (left, center, right), unlike the enum's order.
		int slot = position == ButtonPosition.LEFT_BUTTON ? 0 : position == ButtonPosition.CENTER_BUTTON ? 1 : 2;
		
		if (this.buttons[slot] != null)
		{
			removeChild(this.buttons[slot]);
		}
		
		// The button takes the enum ordinal, which differs from the slot for center and right.
		GLButton button = new GLButton(this.context, position.ordinal(), 0, label, 16, Color.WHITE, true);
		button.setTouchListener(listener);
		this.buttons[slot] = button;
		addChild(button);
		invalidateTree();
	}
	
	@Override
	protected final void onMeasure(int widthSpec, int heightSpec)
	{
		int width = View.MeasureSpec.getSize(widthSpec);
		int inner = Math.max(width - 2 * this.spacing, 1);
		int textSpec = View.MeasureSpec.makeMeasureSpec(inner, View.MeasureSpec.AT_MOST);
		// Kept at 1 or more, so the text views never get a zero-size limit.
		int heightLimit = View.MeasureSpec.makeMeasureSpec(Math.max(View.MeasureSpec.getSize(heightSpec), 1), View.MeasureSpec.AT_MOST);
		int height = this.spacing;
		
		this.titleView.measure(textSpec, heightLimit);
		this.textView.measure(textSpec, heightLimit);
		
		// Visibility is checked after measuring, so a view that hid itself adds no height or
		// spacing.
		if (this.titleView.getVisibility() == View.VISIBLE)
		{
			height += this.titleView.getMeasuredHeight() + this.spacing;
		}
		
		if (this.textView.getVisibility() == View.VISIBLE)
		{
			height += this.textView.getMeasuredHeight() + this.spacing;
		}
		
		int count = getButtonCount();
		
		if (count > 0)
		{
			// Each button gets an equal share of the inner width less the gaps. Width 300 and
			// spacing 8 give an inner width of 284 and, for three buttons, (284 - 16) / 3 = 89
			// each.
			int buttonWidth = (inner - (count - 1) * this.spacing) / count;
			int buttonSpec = View.MeasureSpec.makeMeasureSpec(Math.max(buttonWidth, 1), View.MeasureSpec.EXACTLY);
			// Buttons choose their own height, and the row takes the tallest.
			int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int buttonHeight = 0;
			
			for (int i = 0; i < this.buttons.length; ++ i)
			{
				if (this.buttons[i] != null)
				{
					this.buttons[i].measure(buttonSpec, unspecified);
					buttonHeight = Math.max(buttonHeight, this.buttons[i].getMeasuredHeight());
				}
			}
			
			// The total height is the spacing, then each visible text view plus spacing, then the
			// button row plus spacing.
			height += buttonHeight + this.spacing;
		}
		
		new LayoutMeasure(this).setSize(width, height).apply(widthSpec, heightSpec);
	}
	
	@Override
	protected final void onBoundsChanged(int left, int top, int right, int bottom)
	{
		int width = right - left;
		int y = this.spacing;
		y = placeCentered(this.titleView, width, y);
		y = placeCentered(this.textView, width, y);
		// Buttons start at the left padding and sit side by side. With the numbers above they end
		// at 8 + 3 * 89 + 2 * 8 = 291, which leaves the remainder of the division on the right.
		int x = this.spacing;
		
		for (int i = 0; i < this.buttons.length; ++ i)
		{
			GLButton button = this.buttons[i];
			
			if (button != null)
			{
				this.buttonBounds[i].set(x, y, x + button.getMeasuredWidth(), y + button.getMeasuredHeight());
				button.setBounds(x, y, x + button.getMeasuredWidth(), y + button.getMeasuredHeight());
				x += button.getMeasuredWidth() + this.spacing;
			}
		}
	}
	
	@Override
	protected final void render(GLRootView root, GL11 gl)
	{
		// The panel is painted first, then the button backgrounds, and then super.render draws the
		// children over them.
		root.fillRect(0, 0, getWidth(), getHeight(), PANEL_COLOR);
		
		for (int i = 0; i < this.buttons.length; ++ i)
		{
			GLButton button = this.buttons[i];
			
			if (button != null)
			{
				Rect r = this.buttonBounds[i];
				root.fillRect(r.left, r.top, r.width(), r.height(), BUTTON_COLOR);
			}
		}
		
		super.render(root, gl);
	}
	
	private int getButtonCount()
	{
		int count = 0;
		
		for (int i = 0; i < this.buttons.length; ++ i)
		{
			if (this.buttons[i] != null)
			{
				++ count;
			}
		}
		
		return count;
	}
	
	private int placeCentered(GLView view, int width, int y)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return y;
		}
		
		int x = (width - view.getMeasuredWidth()) / 2;
		view.setBounds(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
		return y + view.getMeasuredHeight() + this.spacing;
	}
}
