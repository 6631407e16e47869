/*
 * Dialog button listener that cancels the clicked dialog; the stored activity is never used by the
 * click.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

/**
 * Cancels the dialog
 */
final class CancelClickListener implements DialogInterface.OnClickListener
{
    private CreateAccount2Activity activity;

    CancelClickListener(CreateAccount2Activity recipient)
    {
        activity = recipient;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        // cancel() also runs the dialog's cancel listener, which dismiss() would not.
        dialog.cancel();
    }
}
