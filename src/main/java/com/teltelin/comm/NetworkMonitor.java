/*
 * Observable source of network status; subclasses report connectivity, the current NetworkInfo and
 * a network type code.
 */
package com.teltelin.comm;

import android.net.NetworkInfo;

import java.util.Observable;

public abstract class NetworkMonitor extends Observable
{
	public abstract boolean isConnected();

    public abstract NetworkInfo getNetworkInfo();

    public abstract byte getNetworkType();
}
