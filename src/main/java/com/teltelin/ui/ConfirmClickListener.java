/*
 * Dialog button listener that, for any button, asks the application singleton to cancel
 * registration; it does not close the dialog itself, and the stored activity is unused.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

import com.teltelin.Application;

/**
 * Cancels registration process
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener
{
    private SplashActivity activity;

    ConfirmClickListener(SplashActivity recipient)
    {
        activity = recipient;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        Application.getInstance().cancelRegistration();
    }
}
