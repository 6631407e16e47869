/*
 * Button listener that cancels the stored dialog rather than the one passed to the callback;
 * cancelling runs that dialog's cancel listener, if any, and dismisses it.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DialogCancelButtonListener implements DialogInterface.OnClickListener{

    private ServiceClickListener owner;
    private AlertDialog dialog;

    DialogCancelButtonListener (ServiceClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialog.cancel();
    }
}
