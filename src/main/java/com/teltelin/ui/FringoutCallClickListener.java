package com.teltelin.ui;

import android.content.Intent;
import android.view.View;

import com.teltelin.Application;
import com.teltelin.ServiceId;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.media2.AudioCall;
import com.teltelin.media2.CallDirection;

final class FringoutCallClickListener implements View.OnClickListener {
    private DialerActivity activity;

    FringoutCallClickListener(DialerActivity activity) {
        this.activity = activity;
    }

    /**
     * There are three outcomes. If teltelin-out is enabled, the typed number is dialed. If it is only
     * available, the self-care site opens. Otherwise the info screen is shown.
     */
    public final void onClick(View view) {
        String number = activity.numberField.getText().toString();
        if (Application.getInstance().getPresence().isTeltelinOutEnabled()) {
            // The analytics event is reported only when a call is actually placed.
            AnalyticsManager.reportEvent("UserActions",
                    "Dial fringout", "Dialer screen");
            new AudioCall(CallDirection.OUTGOING, number,
                    ServiceId.EfringOut, null, null).dial(this.activity);
        } else if (Application.getInstance().getPresence()
                .isTeltelinOutAvailable()) {
            this.activity.startSelfCareWebsite();
        } else {
            Intent fringoutInfoIntent = new Intent(this.activity,
                    TeltelinOutInfoActivity.class);
            this.activity.startActivity(fringoutInfoIntent);
        }
    }
}
