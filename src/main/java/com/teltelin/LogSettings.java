package com.teltelin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.teltelin.logging.LogManager;

/**
 * The class takes care of Log settings
 *
 */
public final class LogSettings implements ActivityLifecycleListener {
	// Logging
    /**
     * The logging state of the app
     */
    public static boolean loggingEnabled = false;
    /**
     * The bitrate set for the sent video, shown in the video stats overlay
     */
    public static int videoBitrate = 0;
    /**
     * The bitrate of the received video, shown in the video stats overlay
     */
    public static int receivedBitrate = 0;
    /**
     * The frames of video sent in the last second, shown in the video stats overlay
     */
    public static int sentFrameRate = 0;
    /**
     * The device name
     */
    public static String deviceName = "Unknown";
    

	/**
	 * Opens the info screen when the code starts with the info code
	 * @param code String
	 * @return true if the info screen was opened
	 */
	public static boolean handleInfoCode(final String code) {
		boolean actionProcessed = false;
		// Only codes starting with this prefix open the info screen; any other code returns false
		// and does nothing.
		if(code.startsWith("*4826#")) {
	    	Application.getInstance().getCurrentActivity().startActivity(
	    			new Intent(Application.getInstance().getAppContext(), com.teltelin.ui.InfoActivity.class));
	    	actionProcessed = true;
		} 
    	
	    return actionProcessed;
	}
	
	/**
	 * save the log setting into preference, apply the setting.
	 * @param logOn boolean
	 * @param fileLogInCall boolean
	 */
	public static void applyLogSettings(SharedPreferences pref, boolean logOn, boolean fileLogInCall) {
        // Preferences are committed before LogManager.applyPreferences reads them back.
        SharedPreferences.Editor logSet = pref.edit();
        logSet.putBoolean("activate_log", logOn);
        logSet.putBoolean("activate_file_log_in_call", fileLogInCall);
        logSet.commit();
        LogManager.applyPreferences(pref);
        
		// Logging on during calls gives "Log  enabled  (Also during calls) " with doubled spaces.
		String settings = "Log ";
        if (logOn)
        	settings += " enabled ";
        else
        	settings += " disabled ";

        if (fileLogInCall)
        	settings += " (Also during calls) ";
         
        // Needs a current activity to show the toast.
        Toast.makeText(Application.getInstance().getCurrentActivity(), settings, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Lifecycle callbacks do nothing; all settings are static.
	 */
	@Override
	public void start() {
	}

	@Override
	public void stop() {		
	}
}
