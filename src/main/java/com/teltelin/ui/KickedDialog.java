/*
 * Carries the title and text of a kicked notice, with a positive AddFriendsCallback button and a
 * negative NoCallback button, each built with this dialog. show and dismiss do nothing and isShown
 * always returns false, so display is left to the caller.
 */
package com.teltelin.ui;

import com.teltelin.DialogButton;
import com.teltelin.DialogView;

final class KickedDialog implements DialogView {
    private String text;
    private String title;
	final OverlayUI overlayUi;

	KickedDialog(OverlayUI overlayUi, String title, String text) {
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
		return new AddFriendsCallback(this);
	}

	public final DialogButton getNegativeButton() {
		return new NoCallback(this);
	}

	public final DialogButton getNeutralButton() {
		return null;
	}
}
