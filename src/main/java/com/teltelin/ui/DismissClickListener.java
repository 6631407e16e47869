/*
 * Dialog button listener that dismisses the clicked dialog without running its cancel listener;
 * the stored activity is unused.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

/**
 * Dismisses the dialog
 */
final class DismissClickListener implements DialogInterface.OnClickListener
{
    private CreateAccount2Activity activity;

    DismissClickListener(CreateAccount2Activity recipient)
    {
        activity = recipient;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
