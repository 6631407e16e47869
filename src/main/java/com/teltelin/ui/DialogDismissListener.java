/*
 * When a dialog is dismissed, this listener shows the linked DialogView, so closing one dialog
 * brings up the other.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

import com.teltelin.DialogView;

final class DialogDismissListener implements DialogInterface.OnDismissListener{

    private BaseTeltelinActivity activity;
    private DialogView target;

    DialogDismissListener (BaseTeltelinActivity activity, DialogView target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        target.show();
    }
}
