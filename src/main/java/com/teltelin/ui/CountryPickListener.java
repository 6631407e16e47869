/*
 * Forwards a country chosen in a list dialog to the dialer, passing the index of the tapped item.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class CountryPickListener implements DialogInterface.OnClickListener {
    private DialerActivity activity;
    
    CountryPickListener(DialerActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        activity.selectCountry(which);
    }
}
