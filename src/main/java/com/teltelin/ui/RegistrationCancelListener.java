/*
 * A dialog button listener for the first account-creation screen. A click calls the application
 * singleton's cancelRegistration and does nothing else with the dialog or the screen.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

import com.teltelin.Application;

final class RegistrationCancelListener implements DialogInterface.OnClickListener
{
    private CreateAccount1Activity activity;

    RegistrationCancelListener(CreateAccount1Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Registration is cancelled whichever button was pressed.
     */
    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        Application.getInstance().cancelRegistration();
    }
}
