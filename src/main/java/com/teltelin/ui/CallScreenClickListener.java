/*
 * Click handler that calls the call screen's hangup method on every click, whichever view was
 * pressed.
 */
package com.teltelin.ui;

import android.view.View;

final class CallScreenClickListener implements View.OnClickListener {
	private CallScreenActivity activity;

	CallScreenClickListener(CallScreenActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		activity.hangup();
	}

}
