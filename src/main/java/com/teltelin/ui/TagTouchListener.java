/*
 * Touch handler that, when a finger lifts from a view that is already selected, selects that
 * view's WindowKey tag again; it never consumes the event.
 */
package com.teltelin.ui;

import android.view.MotionEvent;
import android.view.View;

final class TagTouchListener implements View.OnTouchListener{

    private BaseTeltelinActivity activity;

    TagTouchListener (BaseTeltelinActivity activity){
        this.activity= activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && view.isSelected()){
            this.activity.selectTag((WindowKey) view.getTag());
        }
        return false;
    }

}
