/*
 * Carries the title and text of a disconnect notice, with a single neutral OK button. show and
 * dismiss do nothing and isShown always returns false, so this object only holds data for its
 * caller to display.
 */
package com.teltelin.ui;

import com.teltelin.DialogButton;
import com.teltelin.DialogView;

final class DisconnectDialog implements DialogView {
    private String title;
	private String text;
	private OverlayUI overlayUi;

	DisconnectDialog(OverlayUI overlayUi, String title, String text) {
		this.overlayUi = overlayUi;
		this.title = title;
		this.text = text;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getText() {
		return this.text;
	}

	public final void show() {
	}

	public final void dismiss() {
	}

	public final boolean isShown() {
		return false;
	}

	public final DialogButton getPositiveButton() {
		return null;
	}

	public final DialogButton getNegativeButton() {
		return null;
	}

	public final DialogButton getNeutralButton() {
		return new OkButtonAction(this);
	}
}
