/*
 * Dialog button showing the ok_label string, whose onPressed takes no action.
 */
package com.teltelin;

import com.teltelin.playgrounds.R;

final class OkButton implements DialogButton {
	private UnsubscribeFailedAction dialog;


	OkButton(UnsubscribeFailedAction dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onPressed() {}

	@Override
	public final int getLabel() {
		return R.string.ok_label;
	}

}
