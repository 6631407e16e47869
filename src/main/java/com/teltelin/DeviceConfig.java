/*
 * Static holder for the device id and an auth token.
 */
package com.teltelin;

public final class DeviceConfig {
	private static String deviceId = new String("0123456789012344");

    private static String authToken = new String();
    
	public static void setAuthToken(String value) {
		authToken = value;		
	}    
    
    public static void setDeviceId(String value) {
		// Null, empty and "0" in any case are ignored, so the previous id stays.
		if (value != null && value.length() != 0 && value.equalsIgnoreCase("0") == false) {
			deviceId = value;
		}
	}

	public static String getDeviceId() {
		return deviceId;
	}
}
