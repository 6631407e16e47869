/*
 * Dialog button listener for logging out. When analytics is available, it records a log-out event
 * and dispatches it at once, then sets the shared loggingOut flag and exits the activity with a
 * result.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

import com.teltelin.Application;
import com.teltelin.analytics.AnalyticsManager;

final class LogoutClickListener implements DialogInterface.OnClickListener{

    private BaseTeltelinActivity activity;

    LogoutClickListener (BaseTeltelinActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AnalyticsManager analytics = Application.getInstance().getAnalytics();
         if(analytics != null) {
             analytics.trackEvent("UserActions", "Log out", "", 0);
             analytics.dispatch();
         }
         // The flag is static, so every activity can see it, and it is set before the exit begins.
         BaseTeltelinActivity.loggingOut = true;
         activity.exitWithResult();
    }
}
