/*
 * On dismiss, removes the activity's managed ids dialog, so the next showDialog for that id builds
 * the dialog anew through onCreateDialog.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final
class RemoveDialogOnDismissListener implements DialogInterface.OnDismissListener {
	private CreateAccount1Activity activity;


    RemoveDialogOnDismissListener(CreateAccount1Activity activity) {
        this.activity = activity;
    }


    @Override
    public final void onDismiss(DialogInterface d) {
        activity.removeDialog(CreateAccount1Activity.idsDialogId);
    }

}
