/*
 * Static values for the app: initFromContext reads the version name and code from the package
 * manager, alongside a fixed key byte and a test call id.
 */
package com.teltelin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.teltelin.logging.LogManager;

public class Constants
{
	private static String versionName;
	private static int versionCode;
	private static byte key = 0x47;
	private static String testCallId = "teltelin-test-call";
	private static boolean initialized = false;
	
	public static void initFromContext(Context context)
	{
		try
		{
			PackageInfo pi;
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			LogManager.logger.error("Exception: obtainFromContext(): "+e.toString());
		}
		// initialized is set even when the package lookup fails, leaving versionName null and
		// versionCode 0, so Application.startApplication does not retry the lookup.
		initialized = true;
	}
	
	public static boolean isInitialized()
	{
		return initialized;
	}
	
	public static String getVersionName()
	{
		return versionName;
	}
	
	public static byte getKey()
	{
		return key;
	}
	
	public static String getTestCallId()
	{
		return testCallId;
	}
}
