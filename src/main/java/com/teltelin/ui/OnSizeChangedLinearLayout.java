/*
 * A LinearLayout that passes each size change, with new and old width and height, to an optional
 * LayoutListener2 after the base class handles it.
 */
package com.teltelin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class OnSizeChangedLinearLayout extends LinearLayout
{
	private LayoutListener2 listener = null;
	
	public OnSizeChangedLinearLayout( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public final void setLayoutListener( LayoutListener2 listener )
	{
		this.listener = listener;
	}
	
	@Override
	protected void onSizeChanged( final int w, final int h, final int oldw, final int oldh )
	{
		super.onSizeChanged( w, h, oldw, oldh );
		
		// No listener is required; until one is set, size changes are not passed on.
		if ( listener != null )
		{
			listener.setBounds( w, h, oldw, oldh );
		}
	}
}
