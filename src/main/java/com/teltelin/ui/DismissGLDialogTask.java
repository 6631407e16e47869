/*
 * Closes a GL dialog on the call screen and returns the screen to normal use. It removes the
 * dialog view, carried as the task payload, from the root GL view. It then gives the shared touch
 * listener back to every non-null viewport. Last, it either lets the chat store show its next
 * request, or ends or redraws the screen.
 */
package com.teltelin.ui;

import com.teltelin.Application;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.CallState;
import com.teltelin.storage.TaskRunnable;
import com.teltelin.ui.gl.GLDialog;
import com.teltelin.ui.gl.GLViewport;

import java.util.Iterator;

final class DismissGLDialogTask extends TaskRunnable {
    
    private OverlayUI callScreen;

    DismissGLDialogTask(OverlayUI callScreen, GLDialog dialog) {
        super(dialog);
        this.callScreen = callScreen;
    }

    @Override
    public final void run() {
        LogManager.logger.debug("CallScreenActivity.OverlayUI.dismissGLDialog");
        final GLDialog dialog = (GLDialog) payload;
        callScreen.glRootView.removeView(dialog);
        
        // give the viewports their touch listener back
        if (callScreen.viewports != null) {
            Iterator<GLViewport> iViewports = callScreen.viewports.iterator();
            while(iViewports.hasNext()) {
                GLViewport viewport = iViewports.next();
                if (viewport != null) {
                    viewport.setTouchListener(callScreen.touchListener);    
                }
            }
        }
        // A true result from showNextRequest means another request now takes the screen, so
        // nothing is finished or redrawn here.
        if(!Application.getInstance().getChatStore().showNextRequest(callScreen.activity)){
        	
        	// A terminated call gets one last overlay refresh before the activity finishes. Any
        	// other state redraws the overlay with the current flags.
        	if(callScreen.activity.uiState == CallState.TERMINATED){
    	        callScreen.activity.overlayUi.refresh();
    	        callScreen.activity.finish();
        	}else{
        		OverlayUI.requestOverlayUpdate(callScreen, callScreen.overlayFlags);
        	}
        }	
    }
}
