/*
 * Dialog button labelled with the no string, whose press performs no action of its own.
 */
package com.teltelin.ui;

import com.teltelin.DialogButton;
import com.teltelin.playgrounds.R;

final class NoCallback implements DialogButton{
	private KickedDialog dialog;
	
	NoCallback(KickedDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void onPressed() {
		//Do nothing
	}

	public final int getLabel() {
		return R.string.no_label;
	}
}
