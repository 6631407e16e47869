/*
 * GL touch listener that reacts to every touch event the same way: it presses the stored
 * DialogButton, shows the stored DialogView and has OverlayUI run its dialog task for the stored
 * panel. Returning true marks the touch consumed.
 */
package com.teltelin.ui;

import android.view.MotionEvent;

import com.teltelin.ui.gl.GLView;
import com.teltelin.ui.gl.TouchListener;

final class ThirdTouchHandler implements TouchListener {
	private com.teltelin.DialogView tracker;
	private com.teltelin.DialogButton session;
	private com.teltelin.ui.gl.GLDialog panel;
	private OverlayUI owner;
	
	ThirdTouchHandler(OverlayUI owner, com.teltelin.DialogButton session, com.teltelin.DialogView tracker, com.teltelin.ui.gl.GLDialog panel) {
		this.owner = owner;
		this.session = session;
		this.tracker = tracker;
		this.panel = panel;
	}
	
	@Override
	public final boolean onTouch(final GLView view, final MotionEvent motionEvent) {
		this.session.onPressed();
		this.tracker.show();
		OverlayUI.runDialogTask(owner, panel);
		return true;
	}
	
}
