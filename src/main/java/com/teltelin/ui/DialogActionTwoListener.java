/*
 * Dialog button listener that dismisses the dialog and then runs the given action, the same order
 * as the third action listener and the reverse of the first.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

import com.teltelin.DialogButton;

final class DialogActionTwoListener implements DialogInterface.OnClickListener{

    private BaseTeltelinActivity activity;
    private DialogButton action;

    DialogActionTwoListener (BaseTeltelinActivity activity, DialogButton action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        action.onPressed();
    }
}
