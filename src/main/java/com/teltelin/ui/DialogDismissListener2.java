/*
 * On dismissal, removes the activity's managed dialog whose id is the current static
 * errorDialogId, so the activity does not cache that dialog.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class DialogDismissListener2 implements DialogInterface.OnDismissListener
{
    private CreateAccount2Activity activity;

    DialogDismissListener2(CreateAccount2Activity recipient)
    {
        activity = recipient;
    }
    
    @Override
    public final void onDismiss( DialogInterface dialog )
    {
        activity.removeDialog( CreateAccount2Activity.errorDialogId );
    }
}
