package com.teltelin.ui.gl;

import android.view.View;

/**
 * Resolves a wanted size against the MeasureSpecs of a measure pass and stores the result as the
 * view's measured size: EXACTLY takes the spec size, AT_MOST the smaller of the two, UNSPECIFIED
 * the wanted size.
 */
final class LayoutMeasure
{
	private final GLView view;
	private int width;
	private int height;
	
	LayoutMeasure(GLView view)
	{
		this.view = view;
	}
	
	final LayoutMeasure setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
		return this;
	}
	
	final void apply(int widthSpec, int heightSpec)
	{
		view.setMeasuredSize2(View.resolveSize(width, widthSpec), View.resolveSize(height, heightSpec));
	}
}
