/*
 * Touch listener that prints a fixed marker line for each touch event it receives.
 */
package com.teltelin.ui;

import android.view.MotionEvent;
import android.view.View;

final class ActivityTouchLogListener implements View.OnTouchListener{

    private BaseTeltelinActivity activity;

    ActivityTouchLogListener(BaseTeltelinActivity activity) {
        this.activity= activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        System.out.println("ONTOUCH");
        // Returning false leaves the event unconsumed, so the view's own handling and any click
        // listener still run.
        return false;
    }
}
