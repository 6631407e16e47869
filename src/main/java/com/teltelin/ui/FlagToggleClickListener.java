/*
 * Click listener that inverts the profile's enabled flag and redraws the email check box. The box
 * image is set from the newly stored value, so it matches the profile after each click.
 */
package com.teltelin.ui;

import android.view.View;

/**
 * Toggles the state of the flag to opposite if clicked
 */
final class FlagToggleClickListener implements View.OnClickListener
{
    private CreateAccount2Activity activity;

    FlagToggleClickListener(CreateAccount2Activity recipient)
    {
        activity = recipient;
    }

    @Override
    public final void onClick(View v)
    {
        final boolean newFlagValue = !activity.userProfile.isEnabled();
        activity.userProfile.setEnabled(newFlagValue);
        CreateAccount2Activity.setCheckBoxImage(activity.emailCheckBox, newFlagValue);
    }
}
