/*
 * Button listener that cancels the dialog whose button was clicked, which runs that dialog's
 * cancel listener and dismisses it.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class DialogCancelClickListener implements DialogInterface.OnClickListener{
    private BaseTeltelinActivity activity;

    DialogCancelClickListener (BaseTeltelinActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
