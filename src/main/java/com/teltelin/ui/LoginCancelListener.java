/*
 * A dialog button listener for the first account-creation screen. A click goes straight to the
 * application singleton's cancelLogin, without touching the dialog or the screen.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

import com.teltelin.Application;

final class LoginCancelListener implements DialogInterface.OnClickListener
{
    private CreateAccount1Activity activity;

    LoginCancelListener(CreateAccount1Activity activity)
    {
        this.activity = activity;
    }

    /**
     * The login is cancelled whichever button was pressed.
     */
    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        Application.getInstance().cancelLogin();
    }
}
