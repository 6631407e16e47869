/*
 * Shows a ConfirmationRequest through the DialogView interface, taking the text and the positive
 * and negative buttons from the request's fields. It has no title and no neutral button, and show
 * and dismiss act on the request's dialog only when that dialog is non-null.
 */
package com.teltelin;

final class DialogAdapter implements DialogView {
    private ConfirmationRequest config;

    DialogAdapter(ConfirmationRequest config) {
        this.config = config;
    }

    @Override
    public final String getTitle() {
        return null;
    }

    @Override
    public final String getText() {
        return this.config.title;
    }

    @Override
    public final DialogButton getPositiveButton() {
        return this.config.positiveButton;
    }

    @Override
    public final DialogButton getNeutralButton() {
        return null;
    }

    @Override
    public final DialogButton getNegativeButton() {
        return this.config.negativeButton;
    }

    @Override
    public final void show() {
        if (this.config.dialog != null) {
            this.config.dialog.dismiss();
        }
    }

    @Override
    public final void dismiss() {
        if (this.config.dialog != null) {
            this.config.dialog.cancel();
        }
    }

    @Override
    public final boolean isShown() {
        return true;
    }
}
