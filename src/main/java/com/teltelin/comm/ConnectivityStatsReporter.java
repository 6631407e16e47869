/*
 * Times how long the device stays without a connected network, and reports the length of each
 * outage to analytics once a network connects again. onNetworkChanged is given a
 * ConnectivityManager on each change, and the only state kept is the time the current outage
 * began.
 */
package com.teltelin.comm;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teltelin.Application;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.logging.LogManager;

final class ConnectivityStatsReporter
{
    private AndroidConnectivityMonitor monitor;
    /**
     * Zero means no outage is being timed; any other value is the wall-clock millis at which the
     * outage began.
     */
    private long disconnectedSinceMillis;

    ConnectivityStatsReporter(AndroidConnectivityMonitor owner)
    {
        this.monitor = owner;
        disconnectedSinceMillis = 0;
    }

    final void onNetworkChanged(ConnectivityManager cm)
    {
        if (cm == null)
        {
            LogManager.logger.error("AndroidDeviceConnectivityMonitor.ConnectivityStatsReporter:networkChanged cm is null");
        }
        else
        {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null)
            {
                // With no active network, the first connected entry in the full list is used
                // instead.
                NetworkInfo[] infoArr = cm.getAllNetworkInfo();
                for (NetworkInfo i : infoArr)
                {
                    if (i.isConnected())
                    {
                        info = i;
                        break;
                    }
                }
            }
            if (info != null && info.isConnected())
            {
                if (disconnectedSinceMillis != 0)
                {
                    AnalyticsManager am = Application.getInstance().getAnalytics();
                    if (am != null)
                    {
                        // The value is the millis difference cast to int and then divided by 1000,
                        // so an outage of 90500 ms is reported as 90, labelled with the network's
                        // type and subtype.
                        am.trackEvent("Events",
                                "Network connected",
                                info.getTypeName() + "/" + info.getSubtypeName(),
                                (int) (System.currentTimeMillis() - disconnectedSinceMillis) / 1000);
                    }
                    disconnectedSinceMillis = 0;
                }
            }
            else if (disconnectedSinceMillis == 0)
            {
                // Set only on the first disconnected event, so repeated ones keep the original
                // start time.
                disconnectedSinceMillis = System.currentTimeMillis();
            }
        }
    }

}
