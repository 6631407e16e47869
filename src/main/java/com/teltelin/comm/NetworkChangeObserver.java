/*
 * On each network change notification, posts a NetworkRetryTask built with this observer to the
 * application's background handler, so the retry runs later on that handler. If no handler exists,
 * the change is dropped.
 */
package com.teltelin.comm;

import com.teltelin.Application;
import com.teltelin.ExtendedHandler;

import java.util.Observable;
import java.util.Observer;

final class NetworkChangeObserver implements Observer
{
	final TeltelinConnectionManager connectionManager;
    
    NetworkChangeObserver(TeltelinConnectionManager connectionManager)
    {
        super();
        this.connectionManager = connectionManager;
    }

    @Override
    public final void update(Observable observable, Object obj)
    {
        ExtendedHandler backgroundHandler = Application.getInstance().getBackgroundHandler();
        if(backgroundHandler != null)
        {
			backgroundHandler.post(new NetworkRetryTask(this));
		}
    }
}
