/*
 * Focus listener that keeps a lone '+' in the phone field only while the field is being edited.
 * Gaining focus on an empty field inserts '+', and losing focus when the field holds only '+'
 * clears it.
 */
package com.teltelin.ui;

import android.view.View;

/**
 * Manages focus change for the phone number view
 */
final class PlusPrefixFocusListener implements View.OnFocusChangeListener
{
    private CreateAccount2Activity activity;

    PlusPrefixFocusListener(CreateAccount2Activity recipient)
    {
        this.activity = recipient;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        String phone = activity.phoneNumberField.getText().toString();
        if ( hasFocus )
        {
            if ( phone.compareTo("") == 0 )
            {
                activity.phoneNumberField.setText("+");
                // The caret goes after the '+', so typed digits follow it; typing 49 gives +49.
                activity.phoneNumberField.setSelection( 1 );
            }
        }
        else
        {
            if ( phone.compareTo("+") == 0 )
            {
                activity.phoneNumberField.setText("");
            }
        }
    }
}
