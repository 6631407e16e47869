/*
 * Dialog button listener that only dismisses the dialog it belongs to, whichever button was
 * pressed.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final /* package */ class DismissDialogListener2 implements DialogInterface.OnClickListener {
    private ServicesActivity activity;

    /* package */DismissDialogListener2(ServicesActivity servicesActivity) {
        activity = servicesActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
