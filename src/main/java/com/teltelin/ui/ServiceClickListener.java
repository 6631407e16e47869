/*
 * Handles taps on service rows. The ServiceId is read from the tapped view's tag and resolved
 * through the media manager, and an unknown service is ignored. EPBServiceId opens the address
 * book. Any other service in a state other than NOT_SUBSCRIBED gets a confirmation dialog for
 * unsubscribing, while a NOT_SUBSCRIBED one opens the subscribe screen.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.teltelin.Application;
import com.teltelin.RegistrationState;
import com.teltelin.ServiceEntry;
import com.teltelin.ServiceId;

/**
 * Implementation of {@link View.OnClickListener}. Opens the address book, or subscribes to or unsubscribes from the clicked service.
 */
final /* package */ class ServiceClickListener implements View.OnClickListener {
    private ServicesActivity activity;

    /* package */ServiceClickListener(ServicesActivity servicesActivity) {
        activity = servicesActivity;
    }

    @Override
    public final void onClick(View view) {
        // The view's tag must be a ServiceId, or the cast throws ClassCastException.
        ServiceId serviceId = (ServiceId) view.getTag();
        ServiceEntry service = Application.getInstance().getMediaManager().getService(serviceId);

        if (service != null) {
            if (serviceId == ServiceId.EPBServiceId) {
                Intent intent = new Intent(activity, AddressBookActivity.class);
                activity.startActivity(intent);
            } else {
                RegistrationState state = service.getState();
                if (state != RegistrationState.NOT_SUBSCRIBED) {
                    AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                    alertDialog.setMessage("Do you really want to unsubscribe from " + service.getName() + "?");
                    // OK hands the service id to ServiceUnsubscribeListener; Cancel gets the
                    // dialog itself through DialogCancelButtonListener.
                    alertDialog.setButton("OK", new ServiceUnsubscribeListener(this, serviceId));
                    alertDialog.setButton2("Cancel", new DialogCancelButtonListener(this, alertDialog));
                    alertDialog.show();
                } else {
                    Intent intent = new Intent(activity, ServiceSubscribeActivity.class);
                    // The id travels as the int extra "svcid" built from toByte, so it has to be
                    // read back with getIntExtra, not as a byte.
                    intent.putExtra("svcid", (int) serviceId.toByte());
                    activity.startActivity(intent);
                }
            }
        }
    }
}
