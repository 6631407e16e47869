/*
 * onMeasure asks for the largest natural width and the sum of natural heights of the visible
 * children, resolved against the incoming specs; onBoundsChanged then places each child at its
 * measured height.
 */
package com.teltelin.ui.gl;

import android.view.View;

/**
 * Stacks its visible children top to bottom, each at its natural height and at the width of the
 * widest one.
 */
public class GLLayout extends GLView
{
	@Override
	protected void onMeasure(int widthSpec, int heightSpec)
	{
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int width = 0;
		int height = 0;
		int count = getChildCount();
		
		for (int i = 0; i < count; ++ i)
		{
			GLView child = getChild(i);
			
			if (child.getVisibility() == View.VISIBLE)
			{
				// Unspecified specs give each child its natural size, whatever room the layout
				// has.
				child.measure(unspecified, unspecified);
				width = Math.max(width, child.getMeasuredWidth());
				height += child.getMeasuredHeight();
			}
		}
		
		new LayoutMeasure(this).setSize(width, height).apply(widthSpec, heightSpec);
	}
	
	@Override
	protected void onBoundsChanged(int left, int top, int right, int bottom)
	{
		int width = right - left;
		int y = 0;
		int count = getChildCount();
		
		for (int i = 0; i < count; ++ i)
		{
			GLView child = getChild(i);
			
			if (child.getVisibility() == View.VISIBLE)
			{
				// Children span the layout's full width; heights 20 and 30 give bands 0-20 and
				// 20-50.
				child.setBounds(0, y, width, y + child.getMeasuredHeight());
				y += child.getMeasuredHeight();
			}
		}
	}
}
