/*
 * Touch listener for the call screen's GL viewports. It claims each press, and on release it posts
 * a ServiceUpdateTask for the touched view to the activity's UI thread.
 */
package com.teltelin.ui;

import android.view.MotionEvent;

import com.teltelin.logging.LogManager;
import com.teltelin.ui.gl.GLView;
import com.teltelin.ui.gl.GLViewport;
import com.teltelin.ui.gl.TouchListener;

final class GLViewportTouchListener implements TouchListener {

    final OverlayUI callScreen;

    GLViewportTouchListener(OverlayUI callScreen) {
        this.callScreen = callScreen;
    }

    @Override
    public final boolean onTouch(GLView v, MotionEvent event) {

        boolean handled = false;
        // Actions other than down and up fall through and return false, so they are left
        // unhandled.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            handled = true;
            break;
        case MotionEvent.ACTION_UP:
            // Only a GLViewport is acted on. Any other view is logged and the release is reported
            // as not handled.
            if (!(v instanceof GLViewport)) {
                LogManager.logger.error("CallScreenActivity:GLViewportTouchListener view is not a GLFrameLayout");
                return false;
            }
            callScreen.activity.runOnUiThread(new ServiceUpdateTask(this, v));
            handled = true;
            break;
        }

        return handled;
    }
}
