/*
 * Click listener that opens the URL from the license_url string resource through an ACTION_VIEW
 * intent and lets the system choose the app that handles it.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.teltelin.playgrounds.R;

/**
 * Opens the license link
 */
final class LicenseLinkClickListener implements View.OnClickListener
{
    private CreateAccount2Activity activity;

    LicenseLinkClickListener(CreateAccount2Activity recipient)
    {
        this.activity = recipient;
    }

    @Override
    public final void onClick( View v )
    {
        Uri uri = Uri.parse(activity.getString(R.string.license_url));
        Intent intent = new Intent( Intent.ACTION_VIEW, uri );
        // If no installed app can handle the URI, startActivity throws ActivityNotFoundException.
        activity.startActivity(intent);
    }
}
