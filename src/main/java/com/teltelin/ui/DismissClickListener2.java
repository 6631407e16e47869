/*
 * Handles a dialog button by dismissing the owner activity's alert dialog and, if that activity
 * has a progress dialog, showing it again. The owner's activity must be a BaseHeaderActivity or
 * the casts throw.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final
class DismissClickListener2 implements DialogInterface.OnClickListener {
    private ReshowDialogListener host;


    DismissClickListener2(ReshowDialogListener host) {
        this.host = host;
    }


    @Override
    public final void onClick(DialogInterface f, int c) {
        ((BaseHeaderActivity) this.host.owner.activity).alertDialog.dismiss();

        if (((BaseHeaderActivity) this.host.owner.activity).progressDialog != null) {
            ((BaseHeaderActivity) this.host.owner.activity).progressDialog.show();
        }
    }

}
