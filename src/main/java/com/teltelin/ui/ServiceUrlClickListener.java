/*
 * Opens the URL stored in the string resource that the service gives as its password hint, sending
 * it as a view intent to whatever app handles it.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.teltelin.ServiceEntry;

final class ServiceUrlClickListener implements View.OnClickListener {
    private ServiceSubscribeActivity activity;
    private ServiceEntry service;
    
    ServiceUrlClickListener(ServiceSubscribeActivity activity, ServiceEntry service) {
        this.activity = activity;
        this.service = service;
    }
    
    public final void onClick(View v) {
        String urlString = activity.getString(service.getPasswordHintId());
        Uri localUri = Uri.parse(urlString);
        Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
        activity.startActivity(localIntent);
    }
}
