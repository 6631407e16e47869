/*
 * Keeps a FrameLayout.LayoutParams for each child in a map. onMeasure gives each child a spec
 * built from its params size and the viewport size less its margins. onBoundsChanged then places
 * the child by gravity inside the margin-inset rectangle, using its measured size. A child with no
 * stored params fills the viewport.
 */
package com.teltelin.ui.gl;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * A frame layout: each child is placed inside the margins of its FrameLayout.LayoutParams by
 * their gravity. The viewport's own size is a pixel size, or FILL_PARENT for the size it is given.
 */
public class GLViewport extends GLView
{
	/**
	 * Any negative value, such as FILL_PARENT, takes the size from the incoming spec.
	 */
	private final int width;
	private final int height;
	private final HashMap layoutParams = new HashMap();
	
	public GLViewport(Context context, int width, int height)
	{
		this.width = width;
		this.height = height;
	}
	
	public final void addView(GLView view, FrameLayout.LayoutParams params)
	{
		this.layoutParams.put(view, params);
		addChild(view);
		invalidateTree();
	}
	
	@Override
	public boolean removeChild(GLView child)
	{
		// Dropping the params here keeps the map from holding removed children.
		this.layoutParams.remove(child);
		return super.removeChild(child);
	}
	
	@Override
	public void clearChildren()
	{
		// Each child is detached, so it can be added again and no longer names this as parent.
		while (getChildCount() > 0)
		{
			removeChild(getChild(0));
		}
	}
	
	@Override
	protected void onMeasure(int widthSpec, int heightSpec)
	{
		// A FILL_PARENT width and a 480 spec give 480.
		int width = this.width >= 0 ? this.width : View.MeasureSpec.getSize(widthSpec);
		int height = this.height >= 0 ? this.height : View.MeasureSpec.getSize(heightSpec);
		int count = getChildCount();
		
		for (int i = 0; i < count; ++ i)
		{
			GLView child = getChild(i);
			FrameLayout.LayoutParams params = getParams(child);
			// Margins come off the viewport's size: a 480-wide viewport with margins 10 and 20
			// offers the child 450.
			child.measure(childSpec(params.width, width - params.leftMargin - params.rightMargin),
				childSpec(params.height, height - params.topMargin - params.bottomMargin));
		}
		
		new LayoutMeasure(this).setSize(width, height).apply(widthSpec, heightSpec);
	}
	
	@Override
	protected void onBoundsChanged(int left, int top, int right, int bottom)
	{
		Rect container = new Rect();
		Rect childBounds = new Rect();
		int count = getChildCount();
		
		for (int i = 0; i < count; ++ i)
		{
			GLView child = getChild(i);
			FrameLayout.LayoutParams params = getParams(child);
			// The container is in the viewport's own coordinates, so its origin is the top-left
			// margin, not left and top.
			container.set(params.leftMargin, params.topMargin, right - left - params.rightMargin, bottom - top - params.bottomMargin);
			// A gravity of -1, the unset value, means top left.
			int gravity = params.gravity == -1 ? Gravity.TOP | Gravity.LEFT : params.gravity;
			Gravity.apply(gravity, child.getMeasuredWidth(), child.getMeasuredHeight(), container, childBounds);
			child.setBounds(childBounds.left, childBounds.top, childBounds.right, childBounds.bottom);
		}
	}
	
	private FrameLayout.LayoutParams getParams(GLView child)
	{
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.layoutParams.get(child);
		
		// A child added with addChild fills the viewport.
		return params != null ? params : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
	}
	
	/**
	 * A fixed size is exact, and FILL_PARENT takes exactly the available room. Other negative
	 * values, such as WRAP_CONTENT, get the room only as an upper bound, and negative room is
	 * clamped to 0.
	 */
	private static int childSpec(int size, int available)
	{
		if (size >= 0)
		{
			return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		}
		
		if (size == FrameLayout.LayoutParams.FILL_PARENT)
		{
			return View.MeasureSpec.makeMeasureSpec(Math.max(available, 0), View.MeasureSpec.EXACTLY);
		}
		
		return View.MeasureSpec.makeMeasureSpec(Math.max(available, 0), View.MeasureSpec.AT_MOST);
	}
}
