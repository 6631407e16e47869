/*
 * Dialog button listener that runs the action's press handler first and only then dismisses the
 * dialog.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

import com.teltelin.DialogButton;

final class DialogActionOneListener implements DialogInterface.OnClickListener{

    private BaseTeltelinActivity activity;
    private DialogButton action;

    DialogActionOneListener (BaseTeltelinActivity activity, DialogButton action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // This order differs from the other action listeners: here the action runs while the
        // dialog is still open.
        action.onPressed();
        dialogInterface.dismiss();
    }
}
