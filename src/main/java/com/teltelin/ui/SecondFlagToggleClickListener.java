/*
 * Click listener that inverts the profile's visible flag and sets the contacts check box image to
 * the new value, in the same way as the email box toggle.
 */
package com.teltelin.ui;

import android.view.View;

/**
 * Toggles the state of the second flag
 */
final class SecondFlagToggleClickListener implements View.OnClickListener
{
    private CreateAccount2Activity activity;

    SecondFlagToggleClickListener(CreateAccount2Activity recipient)
    {
        activity = recipient;
    }

    @Override
    public final void onClick(View v)
    {
        final boolean newFlagValue = !activity.userProfile.isVisible();
        activity.userProfile.setVisible(newFlagValue);
        CreateAccount2Activity.setCheckBoxImage( activity.contactsCheckBox, newFlagValue );
    }
}
