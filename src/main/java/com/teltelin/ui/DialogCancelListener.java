/*
 * When a dialog is cancelled, this listener also dismisses the linked DialogView, so both close
 * together.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

import com.teltelin.DialogView;

final class DialogCancelListener implements DialogInterface.OnCancelListener{

    private BaseTeltelinActivity activity;
    private DialogView target;

    DialogCancelListener (BaseTeltelinActivity activity, DialogView target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        target.dismiss();
    }
}
