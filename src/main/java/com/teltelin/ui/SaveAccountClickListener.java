/*
 * Save button handler for the account creation screen. It validates the phone number first and
 * then the email. On the first failure it stores the message, shows a new error dialog and focuses
 * the bad field. When both pass, it writes both values to the profile, hides the keyboard, saves
 * credentials in the background if the enabled flag is set, sends the user data, and replaces this
 * screen with the video room list.
 */
package com.teltelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.teltelin.Application;

/**
 * Listens to save button click
 */
final class SaveAccountClickListener implements View.OnClickListener
{
    final CreateAccount2Activity activity;

    SaveAccountClickListener (CreateAccount2Activity recipient )
    {
        activity = recipient;
    }

    @Override
    public final void onClick(View v)
    {
        String phone = activity.phoneNumberField.getText().toString().trim();
        // A leading '+' is removed before validation and storage, so "+49123" is checked and saved
        // as "49123".
        if ( phone.startsWith("+") )
            phone = phone.substring(1);

        String error = PhoneValidator.validatePhoneNumber(phone);
        if ( error != null )
        {
            activity.errorMessage = error;
            // The static id is pre-incremented, so each error opens a dialog under a new id
            // instead of reusing a cached one with an old message.
            activity.showDialog(++CreateAccount2Activity.errorDialogId);
            activity.phoneNumberField.requestFocus();
        }
        else
        {
            String email = activity.emailField.getText().toString().trim();
            error = PhoneValidator.validateEmail(email);
            if ( error != null )
            {
                activity.errorMessage = error;
                activity.showDialog(++CreateAccount2Activity.errorDialogId);
                activity.emailField.requestFocus();
            }
            else
            {
                activity.userProfile.setPhoneNumber( phone );
                activity.userProfile.setEmail(email);
                InputMethodManager mgr = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                UiHelper.hideKeyboardFor(mgr, new View[]{activity.phoneNumberField, activity.emailField });

                if(activity.userProfile.isEnabled())
                {
                    // Credentials are saved only when the enabled flag is set, and the saving runs
                    // on the background handler rather than on the UI thread.
                    Application.getInstance().getBackgroundHandler().post(new CredentialsSaver(this));
                }
                Application.getInstance().sendUserDataAfterRegistration();
                activity.setResult( Activity.RESULT_OK );
                activity.finish();
                // CLEAR_TOP brings back an existing room list activity and closes the activities
                // above it, instead of stacking a second copy.
                Intent intent = new Intent(activity, VideoRoomsListActivity.class );
                intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                activity.startActivity(intent);
            }
        }
    }
}
