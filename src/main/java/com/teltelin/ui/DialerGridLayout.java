/*
 * Lays out the first twelve child views as a three-column, four-row key grid pinned to the bottom
 * of the view. onFinishInflate measures the first key once with unspecified specs and sizes every
 * cell from it plus the view's padding, so all keys share one size. onMeasure requests the full
 * grid size, and onLayout places the keys row by row from the top-left cell.
 */
package com.teltelin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DialerGridLayout extends ViewGroup
{

    private View[] keys;

    private int keyWidth;

    private int keyHeight;

    private int gridWidth;

    private int gridHeight;

    private int cellWidth;

    private int cellHeight;

    public DialerGridLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        keys = new View[12];
    }

    public DialerGridLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        keys = new View[12];
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        View[] keysL = keys;

        // Needs at least twelve children; any beyond twelve are never measured or placed.
        for (int i = 0; i < keysL.length; ++i)
        {
            keysL[i] = getChildAt(i);
            keysL[i].measure(0, 0);
        }

        View keyL = keysL[0];
        keyWidth = keyL.getMeasuredWidth();
        keyHeight = keyL.getMeasuredHeight();
        // Example: a 60x50 key with 5 pixels of padding on each side gives 70x60 cells and a
        // 210x240 grid.
        cellWidth = keyWidth + getPaddingLeft() + getPaddingRight();
        cellHeight = keyHeight + getPaddingTop() + getPaddingBottom();
        gridWidth = cellWidth * 3;
        gridHeight = cellHeight * 4;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        View[] keysL = keys;
        int left = getPaddingLeft();
        int height = b - t;
        // Starting y puts the grid at the bottom: with height 300 and the grid above, 300 - 240 +
        // 5 = 65.
        int y = height - gridHeight + getPaddingTop();
        int keyWidthL = keyWidth;
        int keyHeightL = keyHeight;
        int cellWidthL = cellWidth;
        int cellHeightL = cellHeight;

        int k = 0;
        for (int i = 0; i < 4; ++i)
        {
            int x = left;
            for (int j = 0; j < 3; ++j)
            {
                keysL[k].layout(x, y, x + keyWidthL, y + keyHeightL);
                x += cellWidthL;
                k++;
            }
            y += cellHeightL;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(gridWidth, widthMeasureSpec);
        int height = resolveSize(gridHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
