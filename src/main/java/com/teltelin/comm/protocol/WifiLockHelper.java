package com.teltelin.comm.protocol;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Holds a wifi lock.
 */
public final class WifiLockHelper {

    /** Wifi manager. */
    private static WifiManager wifiManager;

    /** Wifi lock. */
    private static WifiManager.WifiLock wifiLock;

    /**
     * Acquire wifi lock.
     * 
     * @param context
     *            the context.
     */
    public static void acquireWifiLock(final Context context) {
        // A call while the stored lock is held keeps that lock, and releaseWifiLock releases only
        // the stored lock.
        if (wifiLock != null && wifiLock.isHeld()) {
            return;
        }
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock("playgrounds");
        wifiLock.acquire();
    }

    /**
     * Release wifi lock.
     */
    public static void releaseWifiLock() {
        // Does nothing without a stored lock. Clearing both fields lets a later acquire start
        // over.
        if (wifiLock != null) {
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            wifiLock = null;
            wifiManager = null;
        }
    }
}
