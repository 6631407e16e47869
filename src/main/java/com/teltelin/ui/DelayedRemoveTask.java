/*
 * When run, detaches the GL view it was built with from the overlay's root view, then requests an
 * overlay update using the overlay's current flags.
 */
package com.teltelin.ui;

import com.teltelin.storage.TaskRunnable;
import com.teltelin.ui.gl.GLView;

final class DelayedRemoveTask extends TaskRunnable {
    private OverlayUI overlayUi;
    
    DelayedRemoveTask(OverlayUI overlayUi, GLView view) {
        super(view);
        this.overlayUi = overlayUi;
    }

    public final void run() {
        GLView view = (GLView)this.payload;
        overlayUi.glRootView.removeView(view);
        OverlayUI.requestOverlayUpdate(overlayUi, overlayUi.overlayFlags);
    }
}
