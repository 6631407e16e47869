/*
 * Handles system broadcasts for the connectivity-change action on behalf of its owning monitor.
 * For each such broadcast it logs the intent extras and passes the current ConnectivityManager to
 * the monitor's connection checker. It then marks the monitor changed and notifies the monitor's
 * observers, so observers hear of every change even when the checker fails.
 */
package com.teltelin.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.teltelin.logging.LogManager;

final class ConnectivityReceiver extends BroadcastReceiver
{
    private AndroidConnectivityMonitor monitor;

    ConnectivityReceiver(AndroidConnectivityMonitor owner)
    {
        this.monitor = owner;
    }

    public final void onReceive(Context context, Intent intent)
    {
        // The action is compared ignoring case; broadcasts with other actions are ignored.
        if( "android.net.conn.CONNECTIVITY_CHANGE".compareToIgnoreCase( intent.getAction() ) == 0 )
        {
            LogManager.logger.debug("ConnectivityMonitor: onReceive: got android.net.conn.CONNECTIVITY_CHANGE");

            // The extras are read only for verbose logging and do not affect what follows.
            Bundle b = intent.getExtras();
            LogManager.logger.verbose("ConnectivityMonitor: EXTRA_INFO: " + b.getString( ConnectivityManager.EXTRA_EXTRA_INFO ) );
            LogManager.logger.verbose("ConnectivityMonitor: IS_FAILOVER: " + b.getBoolean( ConnectivityManager.EXTRA_IS_FAILOVER ) );
            LogManager.logger.verbose("ConnectivityMonitor: NETWORK_INFO: " + b.getParcelable( ConnectivityManager.EXTRA_NETWORK_INFO ) );
            LogManager.logger.verbose("ConnectivityMonitor: NO_CONNECTIVITY: " + b.getBoolean( ConnectivityManager.EXTRA_NO_CONNECTIVITY ) );
            LogManager.logger.verbose("ConnectivityMonitor: OTHER_NETWORK_INFO: " + b.getParcelable( ConnectivityManager.EXTRA_OTHER_NETWORK_INFO ) );
            LogManager.logger.verbose("ConnectivityMonitor: REASON: " + b.getString( ConnectivityManager.EXTRA_REASON ) );

            // Any exception from the checker is logged and swallowed, so the notification below
            // still runs.
            try {
                ConnectivityManager cm = (ConnectivityManager)monitor.context.getSystemService( Context.CONNECTIVITY_SERVICE );
                monitor.m_connectionChecker.onNetworkChanged( cm );
            }
            catch( Exception e ) {
                LogManager.logger.error( "AndroidDeviceConnectivityMonitor.ConnectivityBroadcastReceiver:onReceive " + e.toString() );
                e.printStackTrace();
            }

            // Observable.notifyObservers does nothing unless setChanged was called first, so this
            // order is required.
            monitor.setChanged();
            monitor.notifyObservers();
        }
    }
}
