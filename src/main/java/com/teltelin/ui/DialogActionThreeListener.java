/*
 * Dialog button listener that dismisses the dialog first and then runs the action's press handler,
 * so the action runs after the dialog has closed.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

import com.teltelin.DialogButton;

final class DialogActionThreeListener implements DialogInterface.OnClickListener{

    private BaseTeltelinActivity activity;
    private DialogButton action;
    DialogActionThreeListener (BaseTeltelinActivity activity, DialogButton action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        action.onPressed();
    }
}
