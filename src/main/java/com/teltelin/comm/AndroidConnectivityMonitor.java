/*
 * Reports whether the device has a connected network and of which kind, and watches for
 * connectivity changes through a registered broadcast receiver. At construction it finds a WiMAX
 * network type by reflection on ConnectivityManager. isConnected, getNetworkType and
 * getNetworkInfo all reuse that result, either through checkWimaxStatus or through
 * wimaxNetworkType. isConnected falls back from the per-type checks to the active network and then
 * to a broker connection test, sending any disagreement to analytics. startMonitoring and
 * stopMonitoring must alternate, because a second start without a stop throws.
 */
package com.teltelin.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.teltelin.Application;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.logging.LogManager;

import java.lang.reflect.Field;

/**
 * Implements network monitor on android devices.
 * Provides information about current network state as well as broadcasting network connection changes.
 */
public final class AndroidConnectivityMonitor extends NetworkMonitor
{
    private BroadcastReceiver connectivityReceiver;
    
    /**
     * Set only when the WiMAX type found by reflection has a NetworkInfo on this device;
     * checkWimaxStatus skips its query otherwise.
     */
    private boolean wimaxSupported = false;
    private int wimaxNetworkType = 0; //0 means no wimax
    /**
     * Field initializers run before the constructor body, so this reporter receives the monitor
     * while context is still null.
     */
    ConnectivityStatsReporter m_connectionChecker = new ConnectivityStatsReporter(this);
    /**
     * Used for every system-service lookup and for receiver registration; a null context throws in
     * the constructor.
     */
    Context context;

    /**
     * Lets the connectivity receiver mark a change before notifying observers.
     */
    @Override
    protected synchronized void setChanged()
    {
        // Overriding in this package makes this protected method callable from
        // ConnectivityReceiver in the same package.
        super.setChanged();
    }

    public AndroidConnectivityMonitor(Context context)
    {
    	this.context = context;
    	
        ConnectivityManager mgr = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getFields returns only public fields, inherited ones included; the first int field whose
        // upper-cased name contains WIMAX is taken as the WiMAX type.
        Field[] fields = mgr.getClass().getFields();
        for (int i=0; i < fields.length; ++i)
        {
            if (fields[i].getType().equals(int.class) &&
            fields[i].getName().toUpperCase().contains("WIMAX"))
            {
                try
                {
                    wimaxNetworkType = fields[i].getInt(mgr);
                    
                    NetworkInfo ni = mgr.getNetworkInfo(wimaxNetworkType);
                    // A null NetworkInfo means the platform offers no network of that type, so
                    // WiMAX stays unsupported.
                    wimaxSupported = ni != null ? true : false;
                }
                catch (IllegalArgumentException e)
                {
                }
                catch (IllegalAccessException e)
                {
                }
                
                // The loop stops at the first matching field even when reading it failed, in which
                // case wimaxSupported stays false.
                break;
            }
        }
        
        LogManager.logger.info("AndroidDeviceConnectivityMonitor:AndroidDeviceConnectivityMonitor"
                + " SupportsWimax=" + wimaxSupported
                + " value=" + wimaxNetworkType);
    }
  
    /**
     * Returns true if device is currently connected to the network.
     * 
     */
    @Override
    public final boolean isConnected()
    {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        final NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Mobile and Wi-Fi are checked by type, then WiMAX through checkWimaxStatus; any one in
        // state CONNECTED is enough.
        boolean connected = (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || 
                            (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) ||
                            checkWimaxStatus(connMgr);

        if(!connected)
        {
            AnalyticsManager analytics = Application.getInstance().getAnalytics();
            // Check to see if there is possibly an issue with the Android API
            NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
            boolean activeNetworkConnected = (netInfo != null && netInfo.isConnected());
            // The per-type checks can disagree with the active network. Such a mismatch is logged
            // and tracked as an analytics error, and the active network's connected state is
            // accepted.
            if(activeNetworkConnected)
            {
                LogManager.logger.warn("AndroidDeviceConnectivityMonitor:checkDeviceConnectivity Connectivity failed but active network is connected.");
                if(analytics != null)
                {
                    String action = netInfo.getTypeName() + "/" + netInfo.getSubtypeName();
                    analytics.trackEvent("Errors", "Failed to detect connectivity", action, 0);
                }
            }
            
            connected = connected || activeNetworkConnected;

            if(!connected)
            {
            	// As a last resort, a successful broker connection test counts as connected. It is
            	// reported as an error event, labelled with the active network's type and subtype,
            	// or "Unknown network" when there is no active network.
            	connected = BrokerConnectionTester.testConnection();
            	if(connected)
            	{
            		LogManager.logger.error("AndroidDeviceConnectivityMonitor:checkDeviceConnectivity No connectivity but broker succeed");
                    if(analytics != null)
                    {
                        String action = netInfo != null ?
                            netInfo.getTypeName() + "/" + netInfo.getSubtypeName() :
                            "Unknown network";
                        analytics.trackEvent("Errors", "Broker worked with no connectivity", action, 0);
                    }
                }
            } 
        }
        return connected;
    }
  
    /**
     * Returns type of current network.
     */
    @Override
    public final byte getNetworkType()
    {
        byte net = -1; 
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        // Wifi or WiMax check
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // && binds tighter than ||, so this reads (Wi-Fi exists and is CONNECTED) || WiMAX
        // connected; either case returns 4.
        if(networkInfo != null && networkInfo.getState() ==  NetworkInfo.State.CONNECTED || checkWimaxStatus(connMgr))
        {
            return 4;
        }

        // Mobile networks check
        networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // With Wi-Fi and WiMAX already ruled out, a missing or unconnected mobile network gives
        // -1.
        if(networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED)
        {
            return -1;
        }

        int networkSubType = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtype();
        LogManager.logger.info("AndroidDeviceConnectivityMonitor: mobile network subtype: "+networkSubType);
        // Example: a connected mobile network with subtype EDGE returns 1, GPRS returns 0, and LTE
        // or any subtype not listed reaches the 2 branch.
        switch(networkSubType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:    // GSM/GPRS (2.5G)
            case TelephonyManager.NETWORK_TYPE_CDMA:    // CDMA
            case TelephonyManager.NETWORK_TYPE_1xRTT:   // CDMA (2.5G)
                net = 0; 
                break;

            case TelephonyManager.NETWORK_TYPE_EDGE:    // GSM/EDGE (2.75G)
                net = 1; 
                break;

            case TelephonyManager.NETWORK_TYPE_LTE:     // LTE ( 4G )        
            case TelephonyManager.NETWORK_TYPE_HSPA:    // WCDMA (3G)
            case TelephonyManager.NETWORK_TYPE_HSDPA:  
            case TelephonyManager.NETWORK_TYPE_UMTS:    // WCDMA (3G)  
            case TelephonyManager.NETWORK_TYPE_HSUPA:   // WCDMA (3G)
            case TelephonyManager.NETWORK_TYPE_EVDO_0:  // CDMA/EV 
            case TelephonyManager.NETWORK_TYPE_EVDO_A:  // CDMA/EV (3G)    
            case TelephonyManager.NETWORK_TYPE_EVDO_B:  // CDMA/EV (3G)
            case TelephonyManager.NETWORK_TYPE_IDEN:    // IDEN (2.5G)
            case TelephonyManager.NETWORK_TYPE_EHRPD:   // eHRPD
            default:                                    // newer or unlisted mobile types
                net = 2; 
                break;
        }
        
        return net;
    }
  
    /**
     * Returns NetworkInfo object for currently connected network.
     */
    @Override
    public final NetworkInfo getNetworkInfo()
    {
        // Lookup order is the active network, then the first connected entry of getAllNetworkInfo,
        // then Wi-Fi, mobile and the WiMAX type from reflection; null if none is connected.
        NetworkInfo info = null;
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      
        // Get the active network and if this is up, return this.
        info = connMgr.getActiveNetworkInfo();
        if(info != null)
        {
            if(info.isConnected())
            {
                return info;
            }
        }
      
        // Look through all the network interfaces and return the first one that
        // is connected.
        NetworkInfo[] allNetInfo = connMgr.getAllNetworkInfo();
        for (NetworkInfo netInfo : allNetInfo)
        {
        	if (netInfo != null)
        	{
        		// An exception from one entry is logged and skipped, so the remaining entries are
        		// still checked.
        		try
        		{
	        		if (netInfo.isConnected())
	        		{
	        			return netInfo;
	        		}        			
        		}
        		catch (Exception ex)
        		{
        			LogManager.logger.warn("AndroidDeviceConnectivityMonitor:getConnectedNetworkInfo Error checking netowrk type."
        					+ ex.toString());
        		}
        	}
        }

        // Backup plan if not active.
        info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(info != null)
        {   
            if(info.isConnected())
            {
                return info;
            }
        }

        info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(info != null)
        {
            if(info.isConnected())
            {
                return info;
            }
        }
      
        // Try the WiMax network type, if one was found.
        if(wimaxNetworkType != 0)
        {
        	// Reached only when the constructor stored a nonzero WiMAX type; any failure is logged
        	// and falls through to null.
        	try
        	{
        		info = connMgr.getNetworkInfo(wimaxNetworkType);

        		if(info != null)
        		{                
        			if(info.isConnected())
        			{
        				return info;
        			}
        		}
        	}
        	catch (Exception e)
        	{
        		LogManager.logger.warn("AndroidDeviceConnectivityMonitor:getConnectedNetworkInfo Error checking WiMax "
        				+ e.toString());
        	}
        }

        return null;
    }

    /**
     * Starts monitoring network connection state.
     */
    public final void startMonitoring()
    {
        // Registering twice is refused; stopMonitoring clears the receiver so monitoring can be
        // started again.
        if (connectivityReceiver != null)
        {
            throw new IllegalStateException("BroadcastReceiver is already registered!");
        }
        
        // The receiver is given this monitor and registered for CONNECTIVITY_ACTION broadcasts
        // only.
        connectivityReceiver = new ConnectivityReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, intentFilter);
    }
  
    /**
     * Stop monitoring network connection status.
     */
    public final void stopMonitoring()
    {    	
        // Calling stop without a prior start does nothing.
        if (connectivityReceiver != null)
    	{
			context.unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
        }
    }
  
    /**
     * Is WiMax network currently connected?
     * 
     * @param mgr
     *          ConnectivityManager instance.
     *          
     * @return true if WiMax is connected, false otherwise.
     */
    private boolean checkWimaxStatus(ConnectivityManager mgr)
    {
    	boolean isWimaxConnected = false;

    	// Queried only when the constructor found a supported WiMAX type. Any exception, including
    	// one from a null NetworkInfo, is logged and leaves the result false.
    	if (wimaxSupported)
        {
            try
            {
				NetworkInfo wimaxInfo = mgr.getNetworkInfo(wimaxNetworkType);
				isWimaxConnected = wimaxInfo.getState() == NetworkInfo.State.CONNECTED;
            }
            catch (Exception ex)
            {
            	LogManager.logger.info("AndroidDeviceConnectivityMonitor:checkWiMaxStatus Error while searching for WiMax."
            			+ ex.toString());
            }
        }
    	
    	return isWimaxConnected;
    }
}
