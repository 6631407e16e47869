package com.teltelin.ui;

import com.teltelin.DialogButton;
import com.teltelin.playgrounds.R;

/**
 * Implementation of {@link DialogButton}. OK button that does nothing when pressed.
 */
final class OkButtonAction implements DialogButton {
    private DisconnectDialog owner;

    /**
     * Constructor
     *
     * @param disconnectDialog Parent {@link DisconnectDialog}
     */
    /* package */OkButtonAction(DisconnectDialog disconnectDialog) {
        owner = disconnectDialog;
    }

    /**
     * Pressing OK performs no action in this class. Only the label is supplied.
     */
    @Override
    public final void onPressed() {
    }

    /**
     * Returns a string resource id, not text.
     */
    @Override
    public final int getLabel() {
        return R.string.ok_label;
    }
}
