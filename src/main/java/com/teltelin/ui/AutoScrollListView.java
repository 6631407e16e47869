/*
 * A ListView that jumps to its last item whenever its height changes to a non-zero value and its
 * adapter has items.
 */
package com.teltelin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class AutoScrollListView extends ListView {

    public AutoScrollListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public AutoScrollListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** Scrolls to the last item whenever the view gets a non-zero height. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // The adapter must be a BaseAdapter, or this cast throws ClassCastException.
        BaseAdapter adapter = (BaseAdapter) getAdapter();
        System.out.println("onSizeChanged");
       // A height of 0 or a null adapter skips the scroll. For example, with 5 items,
       // setSelection(4) selects the last one.
       if (h != 0 && adapter != null) { 
    	   int count = adapter.getCount();
    	   System.out.println("onSizeChanged/count=" + count);
           if (count > 0) {
        	   System.out.println("onSizeChanged->SCROLL");
               setSelection(count -1);
           }
       }
    }
}
