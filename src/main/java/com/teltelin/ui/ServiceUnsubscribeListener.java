/*
 * Dialog button listener that removes a service subscription. It marks the service entry as
 * registering, wraps a remove update in a device info message, and sends it through the session
 * sender, restoring the earlier state if sending fails.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

import com.teltelin.Application;
import com.teltelin.RegistrationState;
import com.teltelin.ServiceEntry;
import com.teltelin.ServiceId;
import com.teltelin.ServiceManager;
import com.teltelin.comm.message.ClientServiceUpdateMessage;
import com.teltelin.comm.message.DeviceInfoMessage;
import com.teltelin.comm.message.ListOperation;
import com.teltelin.logging.LogManager;

import java.io.IOException;

final class ServiceUnsubscribeListener implements DialogInterface.OnClickListener
{
    private ServiceClickListener owner;
    private ServiceId service;

    ServiceUnsubscribeListener (ServiceClickListener owner, ServiceId service) {
        this.owner = owner;
        this.service = service;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ServiceManager man = Application.getInstance().getMediaManager();
        ServiceId serviceId = this.service;
        ServiceEntry entry = man.getService(serviceId);
        // An unknown service id throws an exception that escapes the click handler.
        if( null == entry )
            throw new IllegalArgumentException("Trying to unsubscribe from a service which doesn't exists");
        // save the current state
        RegistrationState prev = entry.getState();
        // change the state
        entry.setState(RegistrationState.REGISTERING);
        // send a message
        ClientServiceUpdateMessage message = new ClientServiceUpdateMessage(serviceId , ListOperation.REMOVE, null, null);
        // The entry is already REGISTERING here, and prev holds the state to go back to.
        try {
            Application.getInstance().getConnectionManager().getSessionSender().onMessage(new DeviceInfoMessage(message));
        } catch(IOException e) {
            // On an IOException the entry returns to its previous state, so it does not stay
            // REGISTERING when nothing was sent.
            entry.setState(prev);
            LogManager.logger.error("Services:unsubscribeFromService Error poasting the unsubscribe message");
            e.printStackTrace();
        }
    }
}
