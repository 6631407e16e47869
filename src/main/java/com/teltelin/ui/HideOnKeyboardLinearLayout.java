package com.teltelin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Tracks the largest height it has been measured at. Whenever the current height is more than 10
 * below that peak, it hides its last child. Example: with a peak of 800, 500 hides it and 795
 * shows it again. The layout needs at least one child.
 */
public class HideOnKeyboardLinearLayout extends LinearLayout {

    private int maxHeight = 0;
    
    public HideOnKeyboardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (h> maxHeight) maxHeight  = h;
        if (maxHeight - 10 > h) {
            getChildAt(getChildCount()-1).setVisibility(View.GONE);
        } else {
            getChildAt(getChildCount()-1).setVisibility(View.VISIBLE);
        }           
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);                   
    }    

}
