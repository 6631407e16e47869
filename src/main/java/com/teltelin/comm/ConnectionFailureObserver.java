/*
 * Observer that, like ConnectionErrorObserver, calls the connection manager's onConnectionError()
 * on every notification and ignores the source and argument.
 */
package com.teltelin.comm;

import java.util.Observable;
import java.util.Observer;

final class ConnectionFailureObserver implements Observer
{
	private TeltelinConnectionManager connectionManager;
    ConnectionFailureObserver(TeltelinConnectionManager connectionManager)
    {
        super();
        this.connectionManager = connectionManager;
    }

    @Override
    public final void update(Observable observable, Object obj)
    {
        this.connectionManager.onConnectionError();
    }
}
