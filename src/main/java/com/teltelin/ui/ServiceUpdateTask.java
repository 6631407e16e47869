/*
 * Task that reports a released GL viewport to the call screen's overlay: the GLView given at
 * construction is stored as payload and cast to GLViewport when run.
 */
package com.teltelin.ui;

import com.teltelin.storage.TaskRunnable;
import com.teltelin.ui.gl.GLView;
import com.teltelin.ui.gl.GLViewport;

/**
 * Service flags update handling
 */
final /* package */ class ServiceUpdateTask extends TaskRunnable {

    private GLViewportTouchListener owner;

    /* package */ServiceUpdateTask(GLViewportTouchListener glViewportTouchListener, GLView view) {
        super(view);
        owner = glViewportTouchListener;
    }

    @Override
    public final void run() {
        // The cast requires the view passed in to be a GLViewport, or run throws
        // ClassCastException.
        OverlayUI.onViewportReleased(owner.callScreen, (GLViewport) payload);
    }
}
