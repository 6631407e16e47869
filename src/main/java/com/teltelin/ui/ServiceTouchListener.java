/*
 * Makes a GL view act as a button: the press is claimed on ACTION_DOWN, and on ACTION_UP the
 * stored task is posted to the activity's UI thread.
 */
package com.teltelin.ui;

import android.view.MotionEvent;

import com.teltelin.storage.TaskRunnable;
import com.teltelin.ui.gl.GLView;
import com.teltelin.ui.gl.TouchListener;

final class ServiceTouchListener implements TouchListener {
    private TaskRunnable task;
    private OverlayUI overlayUi;
    
    ServiceTouchListener(OverlayUI overlayUi, TaskRunnable task) {
        this.overlayUi = overlayUi;
        this.task = task;
    }
    
    public final boolean onTouch(GLView view, MotionEvent event) {
        boolean retVal;
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            retVal = true;
            break;
        }
        
        case MotionEvent.ACTION_UP: {
            overlayUi.activity.runOnUiThread(task);
            retVal = true;
            break;
        }
        
        // Other actions, such as moves or cancel, are not handled, so a cancelled gesture never
        // runs the task.
        default: {
            retVal = false;
        }
        }
        return retVal;
    }
}
