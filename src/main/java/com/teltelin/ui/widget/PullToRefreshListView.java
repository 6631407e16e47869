package com.teltelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose first row is a refresh header. Pulling the list down from its top past the
 * threshold and letting go shows "Loading..." and calls the refresh listener once; the header
 * goes back to its resting text at onRefreshComplete. Adapter positions start after the header.
 */
public class PullToRefreshListView extends ListView
{
	private static final int IDLE = 0;
	private static final int PULLING = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	
	private WidgetListener refreshListener;
	private TextView header;
	private int state = IDLE;
	/**
	 * Where the pull started, or -1 when no pull is under way.
	 */
	private float pullStartY = -1;
	private int padding;
	private int threshold;
	
	public PullToRefreshListView(Context context)
	{
		super(context);
		init(context);
	}
	
	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context)
	{
		float density = context.getResources().getDisplayMetrics().density;
		padding = (int) (10 * density + 0.5f);
		threshold = (int) (60 * density + 0.5f);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		addHeaderView(header, null, false);
		setState(IDLE);
	}
	
	public final void setRefreshListener(WidgetListener listener)
	{
		refreshListener = listener;
	}
	
	/**
	 * Ends the refreshing state that a pull started.
	 */
	public final void onRefreshComplete()
	{
		setState(IDLE);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			pullStartY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
			
		case MotionEvent.ACTION_MOVE:
			if (state != REFRESHING && pullStartY >= 0 && getFirstVisiblePosition() == 0)
			{
				int distance = (int) (event.getY() - pullStartY);
				setState(distance > threshold ? RELEASE_TO_REFRESH : distance > 0 ? PULLING : IDLE);
				// The header stretches by half the pull.
				header.setPadding(padding, padding + Math.max(distance, 0) / 2, padding, padding);
			}
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pullStartY = -1;
			
			if (state == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP)
			{
				setState(REFRESHING);
				
				if (refreshListener != null)
				{
					refreshListener.onChanged();
				}
			}
			else if (state != REFRESHING)
			{
				setState(IDLE);
			}
			break;
		}
		
		return super.onTouchEvent(event);
	}
	
	private void setState(int newState)
	{
		state = newState;
		
		if (newState != PULLING && newState != RELEASE_TO_REFRESH)
		{
			header.setPadding(padding, padding, padding, padding);
		}
		
		header.setText(newState == RELEASE_TO_REFRESH ? "Release to refresh" : newState == REFRESHING ? "Loading..." : "Pull to refresh");
	}
}
